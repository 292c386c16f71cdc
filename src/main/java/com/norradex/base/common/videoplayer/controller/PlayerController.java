/*
 * Builds an overlay in code over a player's container, hidden at first. Its buttons only call the
 * PlayerCallback given to the PlayerBuilder: back exits full screen, play/pause toggles by the
 * callback's isPlaying, and the full-screen button toggles full screen. When the builder holds a
 * VideoPlayerView, tapping that view shows or hides the overlay. show refreshes the play/pause
 * icon from the callback, and release removes the overlay from the container it was added to.
 */
package com.norradex.base.common.videoplayer.controller;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norradex.base.common.videoplayer.VideoPlayerView;

/**
 * An overlay over a player's container: a top bar with back and title, a bottom bar with
 * play/pause and full screen. Its buttons act through the PlayerCallback.
 */
public class PlayerController {

    /**
     * What the controller needs from the player's owner. Only start, pause, isPlaying,
     * toggleFullScreen and exitFullScreen are called here.
     */
    public interface PlayerCallback {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int position);

        boolean isPlaying();

        boolean isLocked();

        int getBufferPercentage();

        boolean isFullScreen();

        void toggleFullScreen();

        void exitFullScreen();
    }

    /**
     * The builder's settings stay in use after construction: the callback and the icons are read
     * from it on each click and refresh.
     */
    private final PlayerBuilder builder;
    /**
     * The view group the overlay was added to, kept so that release can remove it.
     */
    private final ViewGroup container;
    private final View overlay;
    private final TextView titleView;
    private final ImageView playPauseView;

    private PlayerController(PlayerBuilder builder, ViewGroup container) {
        this.builder = builder;
        this.container = container;
        Context context = builder.context;
        FrameLayout root = new FrameLayout(context);

        LinearLayout topBar = bar(context);
        ImageView backView = button(context, builder.backIcon, "back");
        // backEnabled defaults to true, so the back button shows unless it is turned off.
        backView.setVisibility(builder.backEnabled ? View.VISIBLE : View.GONE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerController.this.builder.callback.exitFullScreen();
            }
        });
        topBar.addView(backView);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setText(builder.title);
        topBar.addView(titleView);
        root.addView(topBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottomBar = bar(context);
        // Starts with the pause icon; show and each click set the icon again from isPlaying.
        playPauseView = button(context, builder.pauseIcon, "play_pause");
        // Shown when either play or pause is enabled. Both default to false, so the button stays
        // hidden unless one of them is set.
        playPauseView.setVisibility(builder.playEnabled || builder.pauseEnabled ? View.VISIBLE : View.GONE);
        playPauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerCallback callback = PlayerController.this.builder.callback;
                if (callback.isPlaying()) {
                    callback.pause();
                } else {
                    callback.start();
                }
                // The icon is refreshed after the toggle, reading isPlaying again from the
                // callback.
                updatePlayPause();
            }
        });
        bottomBar.addView(playPauseView);
        // A zero-width view with weight 1 takes the free width, which pushes the full-screen
        // button to the right end.
        View space = new View(context);
        bottomBar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        ImageView fullScreenView = button(context, builder.fullScreenIcon, "full_screen");
        fullScreenView.setVisibility(builder.fullScreenEnabled ? View.VISIBLE : View.GONE);
        fullScreenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerController.this.builder.callback.toggleFullScreen();
            }
        });
        bottomBar.addView(fullScreenView);
        root.addView(bottomBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        overlay = root;
        // Hidden until show is called or the player is tapped.
        overlay.setVisibility(View.GONE);
        // Without a player view, the overlay can only be shown through show().
        if (builder.playerView != null) {
            // A tap on the picture shows or hides the controls.
            builder.playerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShowing()) {
                        hide();
                    } else {
                        show();
                    }
                }
            });
        }
        // Added as the container's last child, so it draws above the earlier children and fills
        // the container.
        container.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static LinearLayout bar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // Black at half opacity (alpha 128 of 255) behind each bar.
        bar.setBackgroundColor(Color.argb(128, 0, 0, 0));
        return bar;
    }

    private static ImageView button(Context context, int icon, String name) {
        ImageView button = new ImageView(context);
        button.setImageResource(icon);
        button.setContentDescription(name);
        // The padding is in raw pixels, not dp.
        button.setPadding(16, 16, 16, 16);
        return button;
    }

    private void updatePlayPause() {
        // A playing player shows the pause icon; a stopped one shows the play icon.
        playPauseView.setImageResource(builder.callback.isPlaying() ? builder.pauseIcon : builder.playIcon);
    }

    public void show() {
        updatePlayPause();
        overlay.setVisibility(View.VISIBLE);
    }

    public void hide() {
        overlay.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        // Visibility is the only record of the show state, and GONE counts as hidden.
        return overlay.getVisibility() == View.VISIBLE;
    }

    public boolean isPlaying() {
        return builder.callback.isPlaying();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Takes the overlay off its container.
     */
    public void release() {
        // Afterwards show and hide still change the overlay, but it is no longer in the container,
        // so nothing is displayed.
        container.removeView(overlay);
    }

    /**
     * Back to the state of a new controller: hidden, with the play icon.
     */
    public void reset() {
        hide();
        playPauseView.setImageResource(builder.playIcon);
    }

    /**
     * Collects the settings for one controller. The context and callback are fixed; everything
     * else is optional, and unset icons stay 0.
     */
    public static class PlayerBuilder {
        private final Context context;
        private final PlayerCallback callback;
        private String title;
        private VideoPlayerView playerView;
        private boolean fullScreenEnabled;
        private boolean playEnabled;
        private boolean pauseEnabled;
        private boolean backEnabled = true;
        private int backIcon;
        private int pauseIcon;
        private int playIcon;
        private int fullScreenIcon;

        public PlayerBuilder(Context context, PlayerCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        public PlayerBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public PlayerBuilder setPlayerView(VideoPlayerView playerView) {
            this.playerView = playerView;
            return this;
        }

        public PlayerBuilder setFullScreenEnabled(boolean enabled) {
            this.fullScreenEnabled = enabled;
            return this;
        }

        public PlayerBuilder setPlayEnabled(boolean enabled) {
            this.playEnabled = enabled;
            return this;
        }

        public PlayerBuilder setPauseEnabled(boolean enabled) {
            this.pauseEnabled = enabled;
            return this;
        }

        public PlayerBuilder setBackEnabled(boolean enabled) {
            this.backEnabled = enabled;
            return this;
        }

        public PlayerBuilder setBackIcon(int icon) {
            this.backIcon = icon;
            return this;
        }

        public PlayerBuilder setPauseIcon(int icon) {
            this.pauseIcon = icon;
            return this;
        }

        public PlayerBuilder setPlayIcon(int icon) {
            this.playIcon = icon;
            return this;
        }

        public PlayerBuilder setFullScreenIcon(int icon) {
            this.fullScreenIcon = icon;
            return this;
        }

        /**
         * Puts the controller's overlay over the container that holds the player.
         */
        public PlayerController build(ViewGroup container) {
            // Each build makes a new overlay and adds it to the container, so building twice
            // leaves two overlays.
            return new PlayerController(this, container);
        }
    }
}
