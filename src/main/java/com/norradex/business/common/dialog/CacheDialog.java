/*
 * A confirmation dialog that totals the bytes in the activity's internal and external cache
 * folders and shows the sum in KB. On confirm it empties both folders but keeps the folders
 * themselves. The size is measured once, when the dialog is built, and is not refreshed.
 */
package com.norradex.business.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.norradex.base.util.ToastUtils;

import java.io.File;
import java.util.Locale;

/**
 * Shows the size of the app's caches and clears them on confirm.
 */
public class CacheDialog extends AlertDialog {

    private final Activity activity;

    public CacheDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setTitle("清除缓存");
        // For example, 5120 bytes in all shows as 5.00 KB.
        setMessage(String.format(Locale.CHINA, "缓存大小：%.2f KB，确定清除吗？", size() / 1024.0));
        setButton(BUTTON_POSITIVE, "清除", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                for (File dir : caches()) {
                    clear(dir);
                }
                ToastUtils.show("缓存已清除");
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }

    private File[] caches() {
        // getExternalCacheDir can return null when external storage is unavailable; size and clear
        // both treat null as empty.
        return new File[]{activity.getCacheDir(), activity.getExternalCacheDir()};
    }

    private long size() {
        long size = 0;
        for (File dir : caches()) {
            size += size(dir);
        }
        return size;
    }

    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for an unreadable folder or on I/O error, so null is read as
        // having no children.
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            size += size(child);
        }
        return size;
    }

    /**
     * Deletes what the folder holds and keeps the folder.
     */
    private static void clear(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        for (File child : children == null ? new File[0] : children) {
            // Children are cleared first because delete fails on a folder that is not empty.
            clear(child);
            child.delete();
        }
    }
}
