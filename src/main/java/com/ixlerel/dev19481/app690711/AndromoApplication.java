/*
 * Keeps the running Application in a static field from onCreate on; getInstance returns null
 * before that.
 */
package com.ixlerel.dev19481.app690711;

import android.app.Application;

public class AndromoApplication extends Application {
    private static AndromoApplication instance;

    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
