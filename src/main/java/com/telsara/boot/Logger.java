/*
 * Every message shares one tag, which is how the tests read events back from the log.
 */
package com.telsara.boot;

import android.util.Log;

/**
 * Writes each game event to the Android log.
 */
public class Logger {
    private static final String TAG = "Logger";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
