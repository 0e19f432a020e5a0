/*
 * Keeps a static reference to the Application object, set when the process starts.
 */
package com.dranetec.android.shoppinglist.app;

import android.app.Application;

public final class App extends Application {
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        App.instance = this;
    }
}
