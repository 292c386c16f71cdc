/*
 * Writes debug messages to the Android log under the caller's tag.
 */
package com.norradex.base.util;

import android.util.Log;

public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
