/*
 * Stand-in for the YouTube Android Player API, which ships as a jar no registry serves: the player
 * view. It renders no video. initialize() hands the listener a stand-in player at once; cueVideo
 * shows "Video: <id>" inside the view and keeps the id (getCuedVideoId).
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    String TAG = getClass().getSimpleName();

    private TextView txtVideo;
    private String cuedVideoId;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        Log.d(TAG, "initialize");
        if (txtVideo == null) {
            setBackgroundColor(Color.BLACK);
            txtVideo = new TextView(getContext());
            txtVideo.setTextColor(Color.WHITE);
            txtVideo.setGravity(Gravity.CENTER);
            addView(txtVideo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The key is ignored, and success comes at once, inside initialize; the SDK reports later
        // and may fail.
        listener.onInitializationSuccess(this, new Player(), false);
    }

    /**
     * The id of the last cued video, or null before any cue.
     */
    public String getCuedVideoId() {
        return cuedVideoId;
    }

    private class Player implements YouTubePlayer {

        private boolean fullscreen;
        private OnFullscreenListener fullscreenListener;

        @Override
        public void cueVideo(String videoId) {
            Log.d(TAG, "cueVideo - " + videoId);
            cuedVideoId = videoId;
            txtVideo.setText("Video: " + videoId);
        }

        /**
         * Only records the state and tells the listener of each change.
         */
        @Override
        public void setFullscreen(boolean fullscreen) {
            if (this.fullscreen != fullscreen) {
                this.fullscreen = fullscreen;
                if (fullscreenListener != null) {
                    fullscreenListener.onFullscreen(fullscreen);
                }
            }
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }
    }
}
