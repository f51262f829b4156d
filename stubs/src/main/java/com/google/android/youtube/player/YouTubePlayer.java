/*
 * Stand-in for the YouTube Android Player API, which ships as a jar no registry serves: the player
 * handed to OnInitializedListener. YouTubePlayerView makes the stand-in one, which plays nothing and
 * only shows the cued video id.
 */
package com.google.android.youtube.player;

/**
 * Only a small subset of the SDK's player methods.
 */
public interface YouTubePlayer {

    void cueVideo(String videoId);

    void setFullscreen(boolean fullscreen);

    void setOnFullscreenListener(OnFullscreenListener listener);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }
}
