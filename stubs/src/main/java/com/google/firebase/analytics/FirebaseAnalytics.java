/*
 * Stand-in for Firebase Analytics, a Google service: events and screen names are logged and kept
 * in memory (getRecorded) so a run or a test can print them. Nothing is sent.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;
    private static final List<String> recorded = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Names and params are not checked here; the SDK drops invalid ones.
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder stringBuilder = new StringBuilder("event ").append(name).append(" {");
        if (params != null) {
            String separator = "";
            for (String key : params.keySet()) {
                stringBuilder.append(separator).append(key).append('=').append(params.get(key));
                separator = ", ";
            }
        }
        record(stringBuilder.append('}').toString());
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        record("screen " + screenName + " (" + (screenClassOverride != null
                ? screenClassOverride : activity.getClass().getSimpleName()) + ")");
    }

    /**
     * Everything logged so far in this process, oldest first.
     */
    public static List<String> getRecorded() {
        synchronized (recorded) {
            return new ArrayList<>(recorded);
        }
    }

    private static void record(String entry) {
        Log.d(TAG, entry);
        synchronized (recorded) {
            recorded.add(entry);
        }
    }
}
