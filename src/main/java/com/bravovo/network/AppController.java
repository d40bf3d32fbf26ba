package com.bravovo.network;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import i.d.a.application.AepsApplication;

public class AppController extends Application {

    // Lets vector drawables be inflated from resources on older platforms
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs once per process before any activity starts, so the library is ready app-wide.
        AepsApplication.Companion.init(this);
    }
}
