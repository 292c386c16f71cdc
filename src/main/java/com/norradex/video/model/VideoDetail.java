/*
 * Holds a video's detail: the fields inherited from VideoDetailItem, plus favourite and share
 * counts kept as strings, and relist, the related videos. ApiTest reads these after a detail
 * request.
 */
package com.norradex.video.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * A video's detail with its counts and related videos.
 */
@Keep
public class VideoDetail extends VideoDetailItem {

    private String videoFavoriteCount;
    private String videoShareCount;
    /**
     * Null until set; the detail that ApiTest fetches carries ten related items.
     */
    private List<VideoDetailItem> relist;

    public String getVideoFavoriteCount() {
        return videoFavoriteCount;
    }

    public void setVideoFavoriteCount(String videoFavoriteCount) {
        this.videoFavoriteCount = videoFavoriteCount;
    }

    public String getVideoShareCount() {
        return videoShareCount;
    }

    public void setVideoShareCount(String videoShareCount) {
        this.videoShareCount = videoShareCount;
    }

    public List<VideoDetailItem> getRelist() {
        return relist;
    }

    public void setRelist(List<VideoDetailItem> relist) {
        this.relist = relist;
    }
}
