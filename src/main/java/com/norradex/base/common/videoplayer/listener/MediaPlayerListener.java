/*
 * Events a VideoPlayerView passes on from its MediaPlayer; the boolean results are handed back as
 * the player's own.
 */
package com.norradex.base.common.videoplayer.listener;

import android.media.MediaPlayer;

public interface MediaPlayerListener {

    void onPrepared(MediaPlayer mediaPlayer);

    void onCompletion(MediaPlayer mediaPlayer);

    boolean onError(MediaPlayer mediaPlayer, int what, int extra);

    boolean onInfo(MediaPlayer mediaPlayer, int what, int extra);
}
