/*
 * Keeps static handles so code without a Context can still reach one. init stores the Application
 * and registers lifecycle callbacks that record each resumed screen. getAppContext returns null
 * until init has run, and getTopActivity returns null until a screen resumes.
 */
package com.norradex.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Holds the application context, and the screen in front, for code that has no context of its
 * own.
 */
public class AppUtils {

    private static Context appContext;
    /**
     * Weak, so a recorded screen can still be garbage collected. It starts empty, so get() returns
     * null before any resume.
     */
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);

    public static void init(Application application) {
        appContext = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Only a resume updates the record; the other callbacks leave it as it is, so it
                // keeps the screen resumed last.
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The screen last resumed, or null.
     */
    public static Activity getTopActivity() {
        return topActivity.get();
    }
}
