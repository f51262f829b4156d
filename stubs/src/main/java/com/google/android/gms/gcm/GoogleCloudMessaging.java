/*
 * Stand-in for Google Cloud Messaging (play-services-gcm, retired; its delivery is a Google
 * service): tells the receivers what kind of broadcast arrived. A broadcast that carries extras is
 * a message.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /**
     * MESSAGE_TYPE_MESSAGE for an intent with extras, else null.
     */
    public String getMessageType(Intent intent) {
        // Deleted and send-error types never come from this stub.
        if (intent.getExtras() != null && !intent.getExtras().isEmpty()) {
            return MESSAGE_TYPE_MESSAGE;
        }
        return null;
    }
}
