/*
 * Logs under one fixed tag. d runs String.format, so a pattern that needs more arguments than it
 * is given throws.
 */
package com.veltaren.android.helper;

import android.util.Log;

public class L {

    private static final String TAG = "Udemy";

    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, throwable.getMessage(), throwable);
    }
}
