/*
 * Stand-in for AppUpdater's update prompt (the library is served by no registry here): the
 * settings are kept; with no store to compare against, start() shows nothing.
 */
package com.github.javiersantos.appupdater;

import android.content.Context;

import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

public class AppUpdater {
    public AppUpdater(Context context) {
    }

    public AppUpdater setUpdateFrom(UpdateFrom from) {
        return this;
    }

    public AppUpdater setDisplay(Display display) {
        return this;
    }

    public AppUpdater showAppUpdated(Boolean show) {
        return this;
    }

    public void start() {
    }
}
