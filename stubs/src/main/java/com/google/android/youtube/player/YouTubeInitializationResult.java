/*
 * Stand-in for the YouTube Android Player API, which ships as a jar no registry serves: why a
 * player could not start. The stand-in view always starts its player, so none is made; the type
 * exists for the screens' onInitializationFailure.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class YouTubeInitializationResult {

    private final String reason;

    public YouTubeInitializationResult(String reason) {
        this.reason = reason;
    }

    /**
     * Always false here; the SDK says true for some results.
     */
    public boolean isUserRecoverableError() {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(reason).create();
    }

    @Override
    public String toString() {
        return reason;
    }
}
