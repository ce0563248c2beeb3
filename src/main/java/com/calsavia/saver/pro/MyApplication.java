/*
 * Stores the Application instance and its application context in private static fields as soon as
 * the process creates the Application.
 */
package com.calsavia.saver.pro;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
    private static MyApplication activeInstance;
    private static Context appContext;

    public void onCreate() {
        super.onCreate();
        activeInstance = this;
        appContext = getApplicationContext();
    }
}
