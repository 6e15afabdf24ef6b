/*
 * Keeps ints in the private preferences file "data", through one instance held on the application
 * context.
 */
package com.dorronix.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Ints kept across launches in the app's SharedPreferences.
 */
public class DataUtil {
    private static DataUtil instance;

    private final Context context;
    private final SharedPreferences preferences;

    private DataUtil(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    /**
     * One instance serves the whole application; a new application gets its own.
     */
    public static synchronized DataUtil getInstance(Context context) {
        Context application = context.getApplicationContext();
        // Comparing by identity rebuilds the instance whenever getApplicationContext returns
        // another object.
        if (instance == null || instance.context != application) {
            instance = new DataUtil(application);
        }
        return instance;
    }

    public int getIntData(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void saveIntData(String key, int value) {
        // apply updates memory at once and writes the file in the background, so an immediate read
        // sees the value.
        preferences.edit().putInt(key, value).apply();
    }
}
