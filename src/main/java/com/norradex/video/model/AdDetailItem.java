/*
 * Wraps a video detail item for a list that mixes videos and ads: type tells a normal row from an
 * ad row, and adView holds the ad to show.
 */
package com.norradex.video.model;

import com.qq.e.ads.nativ.NativeExpressADView;

public class AdDetailItem extends VideoDetailItem {

    private int type;//0普通条目 1广告条目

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
     * Builds a new object from the listed VideoInfo fields plus duration and play count. The given
     * type is set, but adView is not copied and stays null until setAdView is called.
     */
    public static AdDetailItem fromDetailItem(int type,VideoDetailItem info) {
        AdDetailItem videoInfoAndAd = new AdDetailItem();
        videoInfoAndAd.setVideoDuration(info.getVideoDuration());
        videoInfoAndAd.setVideoPlayCount(info.getVideoPlayCount());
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
