/*
 * Sends app logs under one shared tag, with one switch that turns all of them on or off.
 */
package com.dranorel.meilingge.Utils;

import android.util.Log;

public class QLog {

    private static String TAG = "Log_for_App";
    private static boolean IS_SHOW = true;

    public static void Log_I(String log) {
        if (IS_SHOW) Log.i(TAG, log);
    }

    public static void Log_D(String log) {
        if (IS_SHOW) Log.d(TAG, log);
    }

    public static void Log_E(String log) {
        if (IS_SHOW) Log.e(TAG, log);
    }

}
