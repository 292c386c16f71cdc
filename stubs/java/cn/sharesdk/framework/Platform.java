// Stand-in for ShareSDK (not served by any registry): a platform hands the share to its client
// app with a send intent and reports the outcome to its listener.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    public static class ShareParams {
        final HashMap<String, Object> params = new HashMap<>();

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }
    }

    private PlatformActionListener listener;

    public abstract String getName();

    /**
     * The package of the platform's client app.
     */
    protected abstract String clientPackage();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only title, text and URL reach the send intent here; the share type, title URL and image URL
     * are kept but unused, while ShareSDK's own share does use the image URL.
     */
    public void share(ShareParams sp) {
        Context context = ShareSDK.context;
        try {
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .setPackage(clientPackage())
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, (String) sp.params.get("title"))
                    .putExtra(Intent.EXTRA_TEXT, sp.params.get("text") + " " + sp.params.get("url"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (listener != null) {
                listener.onComplete(this, ACTION_SHARE, sp.params);
            }
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, e);
            }
        }
    }
}
