package com.calroro.w10launcher;

import android.app.Application;

import com.calroro.w10launcher.DB.DBHelper;

/**
 * Hands the application context to the database helper, so that the DAOs can be made anywhere
 * with no arguments.
 */
public class LauncherApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DBHelper.init(this);
    }
}
