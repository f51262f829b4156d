/*
 * Plays raw audio resources on two independent static MediaPlayer slots, mp1 and mp2. Each slot is
 * stopped and released before a new sound starts in it, and the second slot can also be paused,
 * resumed and restarted. The four-argument play methods and setVolume also set the music stream
 * volume from a 0..10 level and hold isSettingVolumeNow true for about one second afterwards. All
 * state is static and shared by every caller.
 */
package com.velriren.helproxsdk.GeneralUTils;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

public class Music {

    public static MediaPlayer mp1 = null;
    public static MediaPlayer mp2 = null;
    private static String TAG = "Music";
    /**
     * Holds the stream volume read at the most recent play call; within this class it is only
     * logged.
     */
    private static int curVolume;
    public static Boolean isSettingVolumeNow = false;

    /**
     * stop_1 runs first so the earlier mp1 is released before the reference is overwritten. The
     * volume check here only logs; the stream volume is not changed. If MediaPlayer.create returns
     * null for an unplayable resource, the setLooping call throws NullPointerException.
     */
    public static void play1(Context context, int resId, boolean isLooping) {

        Music.stop_1(context);

        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        int maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        curVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);

        Log.d(TAG, "sound level = " + curVolume);

        if (curVolume < (maxVolume / 2)) {

            Log.d(TAG, "sound level changed to " + (maxVolume / 4));

        }

        Log.d(TAG, "preparing mp1 and starting");

        mp1 = MediaPlayer.create(context, resId);

        mp1.setLooping(isLooping);

        mp1.start();

    }

    public static void play1(final Context context, int resId, boolean isLooping, int progressMapsVolume) {

        try {

            Music.stop_1(context);

            AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            int maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            curVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);

            Log.d(TAG, "sound level = " + curVolume);

            // Levels below 2 are raised to 2, so the stream is never set below a fifth of its
            // maximum. For example, level 7 with a maximum of 15 gives (int)(0.7 × 15) = 10.
            if (progressMapsVolume < 2) {

                progressMapsVolume = 2;

            }

            // progress is on a 0..10 scale
            final int newVolume = (int) (((double) progressMapsVolume / 10.0) * (double) maxVolume);

            // setStreamVolume can throw SecurityException, for example under Do Not Disturb
            // restrictions. It is caught so that playback still starts.
            try {

                manager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);

            } catch (SecurityException e) {

                e.printStackTrace();

            }

            Log.d(TAG, "sound level changed to " + newVolume);

            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread. Overlapping calls each post their own reset,
            // so the flag drops one second after the earliest of them.
            isSettingVolumeNow = true;

            new Handler().postDelayed(new Runnable() {
                public void run() {

                    isSettingVolumeNow = false;

                }
            }, 1000);

            Log.d(TAG, "preparing mp1 and starting");

            mp1 = MediaPlayer.create(context, resId);

            mp1.setLooping(isLooping);

            mp1.start();

        } catch (Resources.NotFoundException e) {

            // Only Resources.NotFoundException is caught here; stop_1 then clears anything left in
            // mp1.
            e.printStackTrace();

            Music.stop_1(context);

        }

    }

    public static void play2(Context context, int resId, boolean isLooping) {

        Music.stop_2(context);

        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        int maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        curVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);

        Log.d(TAG, "sound level = " + curVolume);

        if (curVolume < (maxVolume / 2)) {

            Log.d(TAG, "sound level changed to " + (maxVolume / 4));

        }

        Log.d(TAG, "preparing mp2 and starting");

        mp2 = MediaPlayer.create(context, resId);

        mp2.setLooping(isLooping);

        mp2.start();

    }

    /**
     * Stopping and then releasing frees the player, and setting mp1 to null makes later stop_1
     * calls return at once.
     */
    public static void stop_1(Context context) {

        if (mp1 == null) {

            return;

        }

        Log.d(TAG, "stop_1");

        mp1.stop();

        mp1.release();

        mp1 = null;

    }

    public static void stop_2(Context context) {

        if (mp2 == null) {

            return;

        }

        Log.d(TAG, "stop_2");

        mp2.stop();

        mp2.release();

        mp2 = null;

    }

    /**
     * Returns true whenever mp2 exists and start was called on it, whether or not it was already
     * playing.
     */
    public static boolean start_2(Context context) {

        if (mp2 != null) {

            Log.d(TAG, "start_2");

            mp2.start();

            return true;

        } else {

            return false;

        }

    }

    /**
     * The isPlaying check makes pausing an idle slot a no-op; continue_2 uses the opposite check,
     * so resuming a playing slot also does nothing.
     */
    public static void pause_2(Context context) {

        if (mp2 != null && mp2.isPlaying()) {

            Log.d(TAG, "pause_2");

            mp2.pause();

        }

    }

    public static void continue_2(Context context) {

        if (mp2 != null && !mp2.isPlaying()) {

            Log.d(TAG, "continue_2");

            mp2.start();

        }

    }

    /**
     * Same volume handling as the four-argument play1 but for mp2. Here a missing resource is not
     * caught.
     */
    public static void play2(final Context context, int resId, boolean isLooping, int progressMapsVolume) {

        Music.stop_2(context);

        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        int maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        curVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);

        Log.d(TAG, "sound level = " + curVolume);

        if (progressMapsVolume < 2) {

            progressMapsVolume = 2;

        }

        final int newVolume = (int) (((double) progressMapsVolume / 10.0) * (double) maxVolume);

        try {

            manager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);

            Log.d(TAG, "sound level changed to " + newVolume);

        } catch (SecurityException e) {

            e.printStackTrace();

        }

        isSettingVolumeNow = true;

        new Handler().postDelayed(new Runnable() {
            public void run() {

                isSettingVolumeNow = false;

            }
        }, 1000);

        Log.d(TAG, "preparing mp2 and starting");

        mp2 = MediaPlayer.create(context, resId);

        mp2.setLooping(isLooping);

        mp2.start();

    }

    /**
     * Applies the same 0..10 mapping and one-second isSettingVolumeNow window without touching
     * either player.
     */
    public static void setVolume(final Context context, int progressMapsVolume) {

        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        int maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        if (progressMapsVolume < 2) {

            progressMapsVolume = 2;

        }

        int newVolume = (int) (((double) progressMapsVolume / 10.0) * (double) maxVolume);

        try {

            manager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);

        } catch (SecurityException e) {

            e.printStackTrace();

        }

        isSettingVolumeNow = true;

        new Handler().postDelayed(new Runnable() {
            public void run() {

                isSettingVolumeNow = false;

            }
        }, 1000);

    }


}
