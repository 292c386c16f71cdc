package com.norradex.video.navigation;

import android.app.Activity;
import android.content.Intent;

import com.norradex.video.module.detail.activity.VideoDetailActivity;

/**
 * 详情页导航器
 */
public class VideoDetailLauncher {

    /**
     * Starts the detail activity with the video id and playback progress as int extras under the
     * literal keys "video_id" and "progress", which any reader of this intent must use exactly.
     */
    public static void startVideoDetail(final Activity context,final int videoId,final int currentProgress) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("video_id",videoId);
        intent.putExtra("progress",currentProgress);
        context.startActivity(intent);
    }

}
