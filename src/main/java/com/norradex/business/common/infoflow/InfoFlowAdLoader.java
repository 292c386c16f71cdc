/*
 * Loads native express ads for an information-flow list and reports them through an AdCallback.
 * The constructor builds a single NativeExpressAD whose anonymous listener forwards only two
 * events to the callback: a non-empty loaded batch and a closed ad view. Every other event,
 * including a failed load and render results, is only logged. The owner must call loadAd to start
 * a request, which asks for adCount ads at once, and results arrive later through the listener
 * rather than as a return value.
 */
package com.norradex.business.common.infoflow;

import android.content.Context;
import android.util.Log;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class InfoFlowAdLoader {

    private Context context;
    private NativeExpressAD expressAd;
    /**
     * Number of ads asked for on each loadAD call; the three-argument constructor fixes it at 10.
     */
    private int adCount;
    /**
     * Called from the SDK listener with no null check, so it must be non-null before any ad event
     * fires.
     */
    private AdCallback callback;

    /**
     * Contract for the owner of the ad list: onAdLoaded receives each non-empty batch from a load,
     * and onAdClosed receives the exact view the user closed.
     */
    public interface AdCallback {
        void onAdClosed(NativeExpressADView adView);

        void onAdLoaded(List<NativeExpressADView> adList);
    }

    public InfoFlowAdLoader(Context context, String posId, AdCallback callback) {
        this(context, posId, 10, callback);
    }

    /**
     * The ad object is created here, so loadAd can be called right after construction; posId is
     * used only for that and is not stored.
     */
    public InfoFlowAdLoader(Context context, String posId, int adCount, AdCallback callback) {
        this.context = context;
        this.adCount = adCount;
        this.callback = callback;
        createAd(posId);
    }

    private void createAd(String posId) {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT); // 消息流中用AUTO_HEIGHT
        expressAd = new NativeExpressAD(context, adSize, "YOUR_GDT_APP_ID", posId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // A failed request ends at this log line, so the callback gets neither a loaded
                // batch nor an empty one.
                Log.i("InfoFlowManager", String.format("onNoAD, error code: %d, error msg: %s",
                        adError.getErrorCode(), adError.getErrorMsg()));
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // Null or empty batches are dropped, so onAdLoaded always receives at least one
                // view.
                if (list != null && list.size() > 0) {
                    callback.onAdLoaded(list); // 回传数据
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                Log.i("InfoFlowManager", "onRenderFail: " + adView.toString());
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                // Diagnostics only; describeAd returns null when the view has no bound data, and
                // the log then prints null.
                Log.i("InfoFlowManager", "onRenderSuccess: " + adView.toString() + ", adInfo: " + InfoFlowAdLoader.this.describeAd(adView));
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                Log.i("InfoFlowManager", "onADExposure: " + adView.toString());
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                Log.i("InfoFlowManager", "onADClicked: " + adView.toString());
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                Log.i("InfoFlowManager", "onADClosed: " + adView.toString());
                callback.onAdClosed(adView); // 关闭广告回调
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                Log.i("InfoFlowManager", "onADLeftApplication: " + adView.toString());
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {
                Log.i("InfoFlowManager", "onADOpenOverlay: " + adView.toString());
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView adView) {
                Log.i("InfoFlowManager", "onADCloseOverlay");
            }
        });
    }

    /**
     * Builds a one-line log summary of title, description and pattern type from the view's bound
     * AdData, appending the player summary when the pattern check below matches; returns null when
     * no data is bound.
     */
    private String describeAd(NativeExpressADView nativeExpressADView) {
        AdData adData = nativeExpressADView.getBoundData();
        String adExInfo = null;
        if (adData != null) {
            StringBuilder infoBuilder = new StringBuilder();
            infoBuilder.append("title:").append(adData.getTitle()).append(",").
                    append("desc:").append(adData.getDesc()).append(",").
                    append("patternType:").append(adData.getAdPatternType());
            // pattern type 2 carries a video player
            if (adData.getAdPatternType() == 2) {
                infoBuilder.append(", video info: ").append(describeVideo(adData.getProperty(AdData.VideoPlayer.class)));
            }
            adExInfo = infoBuilder.toString();
        }
        return adExInfo;
    }

    /**
     * Joins player state, duration and current position as comma-separated name:value pairs, or
     * returns null if the ad exposes no player.
     */
    private String describeVideo(AdData.VideoPlayer videoPlayer) {
        String desc = null;
        if (videoPlayer != null) {
            StringBuilder videoBuilder = new StringBuilder();
            videoBuilder.append("state:").append(videoPlayer.getVideoState()).append(",").
                    append("duration:").append(videoPlayer.getDuration()).append(",").
                    append("position:").append(videoPlayer.getCurrentPosition());
            desc = videoBuilder.toString();
        }
        return desc;
    }

    public void loadAd() {
        expressAd.loadAD(adCount);
    }
}
