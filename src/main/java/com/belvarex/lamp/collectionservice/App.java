package com.belvarex.lamp.collectionservice;

import android.app.Application;

public class App extends Application {

    private static App instance;

    /**
     * The application that the host created, kept when it starts.
     */
    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

}
