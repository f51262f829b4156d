/*
 * Stand-in for the YouTube Android Player API, which ships as a jar no registry serves: the base
 * activity a player screen extends. The stand-in player needs no activity support, so it is a
 * plain Activity.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
