package com.norradex.base;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own.
 */
public class AppUtils {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
