/*
 * Stand-in for Firebase Instance ID (removed from current Firebase; its tokens come from a Google
 * service): the push token. The token is made locally, a random UUID kept for the process.
 */
package com.google.firebase.iid;

import android.util.Log;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String TAG = "FirebaseInstanceId";
    private static FirebaseInstanceId instance;

    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * Never null here, unlike the SDK before a token exists.
     */
    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
            Log.d(TAG, "getToken - new token " + token);
        }
        return token;
    }
}
