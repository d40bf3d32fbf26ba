/*
 * Stand-in for AppUpdater's version check (com.github.javiersantos:AppUpdater is served by no
 * registry here): it would ask Google Play for the newest version, which cannot be reached from
 * here, so start() reports that the check failed.
 */
package com.github.javiersantos.appupdater;

import android.content.Context;

import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.objects.Update;

public class AppUpdaterUtils {
    private UpdateListener listener;

    public AppUpdaterUtils(Context context) {
    }

    public AppUpdaterUtils withListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        if (listener != null) listener.onFailed(AppUpdaterError.NETWORK_NOT_AVAILABLE);
    }

    public interface UpdateListener {
        void onSuccess(Update update, Boolean isUpdateAvailable);

        void onFailed(AppUpdaterError error);
    }
}
