/*
 * Extends VideoInfo with a duration and a play count, both held as display strings; the detail
 * adapter hides the duration and drops the play-count text when either is empty.
 */
package com.norradex.video.model;

import android.support.annotation.Keep;

@Keep
public class VideoDetailItem extends VideoInfo{


    private String videoDuration;
    private String videoPlayCount;



    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration( String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoPlayCount() {
        return videoPlayCount;
    }

    public void setVideoPlayCount(String videoPlayCount) {
        this.videoPlayCount = videoPlayCount;
    }


}
