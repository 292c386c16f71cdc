package com.norradex.base.util;

import com.norradex.base.AppUtils;

import java.io.File;

public class CachePaths {

    /**
     * A new file in the app's cache for a picked, taken or cropped image.
     */
    public static String getCacheImagePick() {
        File dir = new File(AppUtils.getAppContext().getCacheDir(), "image_pick");
        dir.mkdirs();
        return new File(dir, "pick_" + System.nanoTime() + ".jpg").getPath();
    }
}
