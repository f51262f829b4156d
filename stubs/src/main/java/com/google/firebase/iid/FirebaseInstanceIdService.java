/*
 * Stand-in for Firebase Instance ID (removed from current Firebase; its tokens come from a Google
 * service): the service told of a new token. The local token never changes, so only a run or a
 * test that plays a refresh calls onTokenRefresh.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /**
     * Called when the token changes. Does nothing here; subclasses register the new token.
     */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
