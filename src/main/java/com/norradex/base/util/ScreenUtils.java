/*
 * Reads the screen size and density from the application context's display metrics on each call.
 */
package com.norradex.base.util;

import android.util.DisplayMetrics;

import com.norradex.base.AppUtils;

public class ScreenUtils {

    private static DisplayMetrics metrics() {
        return AppUtils.getAppContext().getResources().getDisplayMetrics();
    }

    public static int getScreenX() {
        return metrics().widthPixels;
    }

    public static int getScreenY() {
        return metrics().heightPixels;
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28.0, so 28.
        return (int) (dp * metrics().density + 0.5f);
    }
}
