package com.hugh.baselibrary.util;

import android.util.Log;

/**
 * Crash reporting. The Pgyer stand-in has no crash manager, so errors are written to the log.
 */
public class PgyHelper {

    private static final String TAG = "PgyHelper";

    public static void init() {
        Log.i(TAG, "crash reports go to the log");
    }

    public static void reportError(Throwable ex) {
        Log.e(TAG, "reported error", ex);
    }
}
