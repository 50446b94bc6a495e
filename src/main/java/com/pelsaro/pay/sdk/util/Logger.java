/*
 * Sends debug and info lines to the Android log under one fixed tag. A null message is printed as
 * "null".
 */
package com.pelsaro.pay.sdk.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "MacauPaySdk";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
