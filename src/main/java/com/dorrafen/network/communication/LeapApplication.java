package com.dorrafen.network.communication;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import app.ads.AdsDatabaseHelper;
import d.f.a.a.net.PlatformTrustManager;

/**
 * The app's Application: it opens the config database and makes the platform trust checks the
 * HTTPS defaults.
 */
public class LeapApplication extends Application {
    public static AdsDatabaseHelper databaseHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        // getDatabase dereferences this field, so it throws until onCreate has run.
        databaseHelper = new AdsDatabaseHelper(this);
        PlatformTrustManager.install();
    }

    /**
     * The database holding the "gcw" config table.
     */
    public static SQLiteDatabase getDatabase() {
        // Opens or creates the database on the first call; later calls return the same open one.
        return databaseHelper.getWritableDatabase();
    }
}
