/*
 * Holds two kinds of settings. The play public key lives in private preferences and reads as ""
 * until saved. The ad position ids are parsed once from the JSON raw resource app_config and
 * cached in a static field. If the read or parse fails, an empty Config takes its place.
 */
package com.norradex.business.core.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.norradex.base.AppUtils;
import com.norradex.business.R;
import com.norradex.business.common.model.Config;

import java.io.InputStream;
import java.util.Scanner;

/**
 * The play key, kept on the device, and the ad position ids of the settings file res/raw/app_config.
 */
public class AppConfig {

    private static final String PREFS = "app_config";
    private static final String KEY_PUBLIC = "public_key";
    private static Config config;

    private static SharedPreferences prefs() {
        return AppUtils.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getPublicKey() {
        return prefs().getString(KEY_PUBLIC, "");
    }

    public static void savePublicKey(String publicKey) {
        prefs().edit().putString(KEY_PUBLIC, publicKey).apply();
    }

    public static String getGDTPlayId() {
        Config.Ad ad = config().getAb();
        // Returns "" when the ad block or its play entry is missing; the channel getter below does
        // the same for its entry.
        return ad == null || ad.getPlay() == null ? "" : ad.getPlay().getAb_id();
    }

    public static String getGDTChannelId() {
        Config.Ad ad = config().getAb();
        return ad == null || ad.getChannel() == null ? "" : ad.getChannel().getAb_id();
    }

    /**
     * synchronized so that concurrent first callers parse the file only once.
     */
    private static synchronized Config config() {
        if (config == null) {
            try (InputStream in = AppUtils.getAppContext().getResources().openRawResource(R.raw.app_config);
                 Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                config = JSON.parseObject(scanner.next(), Config.class);
            } catch (Exception e) {
                config = new Config();
            }
        }
        return config;
    }
}
