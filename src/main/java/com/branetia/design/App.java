/*
 * Application subclass that publishes itself through a static instance set in onCreate, so
 * getInstance returns null before that point. It also owns one DBHelper. getDBHelper rebuilds the
 * helper lazily when it is null, for example after onTerminate has cleared it. If building it
 * throws, the exception is swallowed and null is returned.
 */
package com.branetia.design;

import androidx.multidex.MultiDexApplication;

import com.branetia.design.db.DBHelper;

public class App extends MultiDexApplication {
    
    private DBHelper mDbHelper;
    public static final String _APP_NAME = "Tattoo Design";
    public static final String _SECOND_TAB = "NAIL ART";
    public static final String _BASE_FOLDER = "Tattoo";
    private static App sInstance;

    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mDbHelper = new DBHelper(getApplicationContext());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    @Override
    public void onTerminate() {

        if (mDbHelper != null) {
            mDbHelper = null;
        }

        super.onTerminate();
    }

    public DBHelper getDBHelper() {
        try {
            if (mDbHelper == null)
                mDbHelper = new DBHelper(getApplicationContext());
        } catch (Exception e) {

        }
        return mDbHelper;
    }
}
