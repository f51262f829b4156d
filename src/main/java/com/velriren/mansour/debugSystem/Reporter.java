/*
 * Wraps Firebase so that caught exceptions go to crash reporting and events, social actions and
 * screen views go to analytics. The analytics instance is fetched once in the constructor and
 * reused by every later call.
 */
package com.velriren.mansour.debugSystem;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;

public class Reporter {

    Context context;
    FirebaseAnalytics firebaseAnalytics;

    public Reporter(Context context){
        this.context = context;
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);

    }

    public synchronized void reportException(Exception e){
        FirebaseCrash.report(e);
    }

    /**
     * Logged under the event name "Event" with the parameter keys "Category", "Action" and
     * "Label".
     */
    public synchronized void reportEvent(String category , String action , String label){
        Bundle params = new Bundle();
        params.putString("Category",category);
        params.putString("Action",action);
        params.putString("Label",label);
        firebaseAnalytics.logEvent("Event", params);
    }

    /**
     * Follows the same pattern as reportEvent, under the event name "Social" with the keys
     * "Network", "Action" and "Target".
     */
    public synchronized void reportSocial(String network , String action , String target ){
        Bundle params = new Bundle();
        params.putString("Network",network);
        params.putString("Action",action);
        params.putString("Target",target);
        firebaseAnalytics.logEvent("Social", params);
    }

    /**
     * Unlike the other reporting methods, this one is not synchronized. The null last argument
     * gives no screen-class override.
     */
    public void reportScreen(Activity activity , String name){
        firebaseAnalytics.setCurrentScreen(activity,name,null);
    }


}
