/*
 * Shows short toast messages through the application context, so no activity is needed.
 */
package com.norradex.base.util;

import android.widget.Toast;

import com.norradex.base.AppUtils;

public class ToastUtils {

    public static void show(String msg) {
        Toast.makeText(AppUtils.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
