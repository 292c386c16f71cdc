package com.norradex.business.common.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a URL outside the app, or in the app's web screen.
 */
public class RouterManager {

    public static void dispatch(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void launchActivity(Activity activity, String title, String url) {
        activity.startActivity(new Intent(activity, WebActivity.class)
                .putExtra(WebActivity.EXTRA_TITLE, title)
                .putExtra(WebActivity.EXTRA_URL, url));
    }
}
