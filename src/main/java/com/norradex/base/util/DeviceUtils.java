/*
 * Gives the install one lasting id. The first call stores a random UUID, with its dashes removed,
 * in private preferences, and later calls read it back.
 */
package com.norradex.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.norradex.base.AppUtils;

import java.util.UUID;

public class DeviceUtils {

    private static final String PREFS = "device";
    private static final String KEY_ID = "device_id";

    /**
     * An id made once for this install and kept on the device.
     */
    public static synchronized String getDeviceId() {
        // synchronized keeps two first callers from each storing a different id.
        SharedPreferences prefs = AppUtils.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
