/*
 * Event object carrying a video, its new favorite state and an integer source tag; @Keep stops
 * code shrinking from removing it.
 */
package com.norradex.video.model;

import android.support.annotation.Keep;

@Keep
public class FavoriteEvent {

    public VideoInfo videoInfo;
    public boolean isFavorite;
    public int source;

    public FavoriteEvent(VideoInfo videoInfo, boolean isFavorite, int source) {
        this.videoInfo = videoInfo;
        this.isFavorite = isFavorite;
        this.source = source;
    }
}
