/*
 * A SurfaceView that owns one MediaPlayer at a time. setVideoPath releases the old player, wires
 * the new one's callbacks to the listener and prepares it asynchronously. The prepared flag is set
 * in onPrepared and cleared on error or release; it guards every playback call, so start, seek and
 * the queries do nothing or return 0 before preparation. The surface callbacks attach or detach
 * the display as the surface comes and goes, so a path can be set before the surface exists.
 */
package com.norradex.base.common.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.norradex.base.common.videoplayer.listener.MediaPlayerListener;
import com.norradex.base.util.Logger;

/**
 * Plays a URL through MediaPlayer on its surface and reports the player's events to its listener.
 */
public class VideoPlayerView extends SurfaceView implements SurfaceHolder.Callback {

    private MediaPlayer mediaPlayer;
    private MediaPlayerListener listener;
    /**
     * True only between onPrepared and the next error or release; MediaPlayer throws on many calls
     * made outside that window.
     */
    private boolean prepared;
    /**
     * The last percent from the player's buffering callback, 0 to 100; it goes back to 0 on
     * release.
     */
    private int bufferPercentage;

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers this view for its own surface events, so the player follows the surface's
        // life.
        getHolder().addCallback(this);
    }

    /**
     * A small player floats over other content, so its surface goes above the window's.
     */
    public void setIsSmallScreen(boolean smallScreen) {
        setZOrderMediaOverlay(smallScreen);
    }

    public void setMediaPlayerListener(MediaPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Drops what played before and prepares the URL; the listener hears onPrepared when it can
     * start.
     */
    public void setVideoPath(String path) {
        release();
        mediaPlayer = new MediaPlayer();
        final MediaPlayer player = mediaPlayer;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (listener != null) {
                    listener.onPrepared(mp);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onCompletion(mp);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                // Returning false makes MediaPlayer call onCompletion after the error, and the
                // listener then hears that too.
                return listener != null && listener.onError(mp, what, extra);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return listener != null && listener.onInfo(mp, what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercentage = percent;
            }
        });
        try {
            player.setDataSource(path);
            // The surface may not exist yet; in that case surfaceCreated attaches the display
            // later.
            if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
                player.setDisplay(getHolder());
            }
            player.prepareAsync();
        } catch (Exception e) {
            // Any failure from setDataSource or prepareAsync is logged and reported as an unknown
            // error, and prepared stays false.
            Logger.debug("VideoPlayerView", "cannot play " + path + ": " + e);
            if (listener != null) {
                listener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        // isPlaying is checked as well, so pausing a player that is already paused is skipped.
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void seekTo(int position) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(position);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public int getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getBufferPercentage() {
        return bufferPercentage;
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Cleared even when there is no player, so a later start or query sees a clean state.
        prepared = false;
        bufferPercentage = 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            // Detaches the player from the dying surface but keeps the player object;
            // surfaceCreated attaches it again.
            mediaPlayer.setDisplay(null);
        }
    }
}
