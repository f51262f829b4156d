package com.velriren.mansour;

import android.app.Activity;
import android.app.Application;

import com.velriren.helproxsdk.Helprox;
import com.velriren.mansour.debugSystem.Reporter;

/**
 * Application class (manifest android:name): sets up the chat SDK once per process and forwards
 * screen reports to analytics.
 */
public class MansourApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // The chat needs its api key and server before any screen opens it; setServerUrl also
        // fetches the chat configuration.
        Helprox.init(getString(R.string.helprox_api_key));
        // The helprox.url system property, when set, replaces the default server.
        Helprox.setServerUrl(this, System.getProperty("helprox.url", "https://portal.example/"));
    }

    /**
     * Takes a plain Activity, because the YouTube screens are not AppCompat activities.
     */
    public void reportScreen(Activity activity, String name) {
        // A new Reporter for each call; nothing is kept between reports.
        new Reporter(this).reportScreen(activity, name);
    }

}
