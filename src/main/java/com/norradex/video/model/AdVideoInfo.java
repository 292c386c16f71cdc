/*
 * Wraps a VideoInfo for a mixed list with a type tag and an optional native express ad view.
 */
package com.norradex.video.model;

import com.qq.e.ads.nativ.NativeExpressADView;

public class AdVideoInfo extends VideoInfo {

    private int type;

    private NativeExpressADView adView;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public NativeExpressADView getAdView() {
        return adView;
    }

    public void setAdView(NativeExpressADView adView) {
        this.adView = adView;
    }

    /**
     * Copies the listed VideoInfo fields and the given type into a new object. There is no
     * duration or play count here, and the ad view starts null until setAdView is called.
     */
    public static AdVideoInfo fromVideoInfo(int type,VideoInfo info) {
        AdVideoInfo videoInfoAndAd = new AdVideoInfo();
        videoInfoAndAd.setType(type);
        videoInfoAndAd.setFavorite(info.isFavorite());
        videoInfoAndAd.setId(info.getId());
        videoInfoAndAd.setImage(info.getImage());
        videoInfoAndAd.setPosition(info.getPosition());
        videoInfoAndAd.setShareContent(info.getShareContent());
        videoInfoAndAd.setShareImagUrl(info.getShareImagUrl());
        videoInfoAndAd.setShareTitle(info.getShareTitle());
        videoInfoAndAd.setShareUrl(info.getShareUrl());
        videoInfoAndAd.setSource_name(info.getSource_name());
        videoInfoAndAd.setTitle(info.getTitle());
        return videoInfoAndAd;
    }


}
