/*
 * Attaches a floating chat button with an unread counter to an activity's content view and sends
 * taps into the chat flow. Each instance stores its head in a static map keyed by the activity's
 * simple class name; show, hide and theme refreshes find it there, and a second instance for the
 * same class replaces the entry. openMessanger picks the next step from configuration and cached
 * user state. The outcomes are a configuration fetch plus an error toast, an error toast alone,
 * the SignUp screen, user creation, or the Messanger screen. Registered listeners receive
 * unread-count updates.
 */
package com.velriren.helproxsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velriren.helproxsdk.GeneralUTils.CacheUtils;
import com.velriren.helproxsdk.GeneralUTils.DrawableUtils;
import com.velriren.helproxsdk.GeneralUTils.UTils;
import com.velriren.helproxsdk.activities.Messanger;
import com.velriren.helproxsdk.activities.SignUp;
import com.velriren.helproxsdk.interfaces.CounterChangeListener;
import com.velriren.helproxsdk.models.MessangerHead;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelproxMessanger {
    /**
     * Activities from different packages that share a simple class name also share one entry here.
     */
    public static Map<String, MessangerHead> map = new HashMap<>();
    public static String TAG = "HelproxMessanger";
    Map<String, String> defaultThemeColor;
    Activity activity;
    HelproxParameters parameters;
    private List<CounterChangeListener> listeners = new ArrayList<CounterChangeListener>();

    /**
     * defaultThemeColor must be set before initializeMessangerHead runs, because that method tints
     * the head with it.
     */
    public HelproxMessanger(Activity activity) {
        this.activity = activity;
        parameters = new HelproxParameters(activity);
        defaultThemeColor = UTils.getThemeColors(this.activity);
        map.put(activity.getClass().getSimpleName(), initializeMessangerHead(activity));
    }

    /**
     * Acts on whichever head was registered last for this activity's class name.
     */
    public void show() {
        map.get(this.activity.getClass().getSimpleName()).getRlMessangerHead().setVisibility(View.VISIBLE);
    }

    public void hide() {
        map.get(this.activity.getClass().getSimpleName()).getRlMessangerHead().setVisibility(View.GONE);
    }

    public void openMessanger() {
        if (HelproxManager.getHelproxConfiguration() != null) {
            Log.d(TAG, "openMessanger 0");

            if (HelproxManager.getHelproxConfiguration().isActive()) {
                Log.d(TAG, "openMessanger 1");

                // Reloads the user from the cache and overwrites the in-memory field, so the cache
                // decides which branch runs.
                HelproxManager.currentHelproxUser = CacheUtils.getHelproxCurrentUser(activity);
                if (HelproxManager.currentHelproxUser != null) {
                    Log.d(TAG, "openMessanger 2");

                    // A cached user with a null or empty id is handed to
                    // HelproxRequests.createUser with a progress dialog instead of opening the
                    // chat.
                    if (HelproxManager.currentHelproxUser.getUserId() != null && !HelproxManager.currentHelproxUser.getUserId().isEmpty()) {
                        Log.d(TAG, "openMessanger 4");

                        // Only this launch adds FLAG_ACTIVITY_NEW_TASK; SignUp below is started
                        // without it.
                        activity.startActivity(new Intent(activity, Messanger.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else {
                        Log.d(TAG, "openMessanger 3");

                        final ProgressDialog pd = new ProgressDialog(activity);
                        HelproxRequests.createUser(activity, HelproxManager.currentHelproxUser, pd);
                    }
                } else {
                    Log.d(TAG, "openMessanger 5");

                    activity.startActivity(new Intent(activity, SignUp.class));
                }
            } else {
                Log.d(TAG, "openMessanger 6");

                toast(activity.getResources().getString(R.string.something_wrong));
            }
        } else {
            // The isRunningGetConfig check keeps a second configuration fetch from starting while
            // one is running; the toast appears either way.
            if (!HelproxRequests.isRunningGetConfig) HelproxRequests.getConfig(activity);
            toast(activity.getResources().getString(R.string.something_wrong));
        }
    }

    /**
     * Notifies listeners in registration order, on the caller's thread.
     */
    public void updateUnReadCount(int newValue) {
        for (CounterChangeListener eventListener : this.listeners) {
            eventListener.onDataChanged(newValue);
        }
    }

    /**
     * Nulls are skipped but duplicates are not, so a listener added twice is notified twice per
     * update.
     */
    public void addListener(CounterChangeListener listener) {
        if (listener != null) this.listeners.add(listener);
    }

    /**
     * Inflating with fl as root attaches the layout and returns fl itself, so the lookups below
     * search the whole content frame; head and counter start hidden until show().
     */
    public MessangerHead initializeMessangerHead(Activity activity) {
        FrameLayout fl = activity.findViewById(android.R.id.content);
        View childView = LayoutInflater.from(activity).inflate(R.layout.chat_fab_layout, fl);
        RelativeLayout rlMessangerHead = childView.findViewById(R.id.rlMessangerHead);
        rlMessangerHead.setVisibility(View.GONE);

        FloatingActionButton fab = childView.findViewById(R.id.fab);
        TextView counter = childView.findViewById(R.id.txtCounter);
        counter.setVisibility(View.GONE);
        MessangerHead messangerHead = new MessangerHead(rlMessangerHead, fab, counter);

        fab.setOnClickListener(view -> openMessanger());
        // One "colorAccent" value tints both the counter background and the button;
        // Color.parseColor throws IllegalArgumentException if the value is not a parseable color
        // string.
        DrawableUtils.changeDrawableColor(messangerHead.getTxtCounter().getBackground(), defaultThemeColor.get("colorAccent"));
        messangerHead.getFab().setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(defaultThemeColor.get("colorAccent"))));

        return messangerHead;
    }

    /**
     * Re-tints every head in the shared map, including heads belonging to other activities, using
     * colors read from the given context.
     */
    public static void updateMessangersTheme(Context context) {
        Map<String, String> defaultThemeColor = UTils.getThemeColors(context);
        for (Map.Entry<String, MessangerHead> entry : map.entrySet()) {
            MessangerHead messangerHead = entry.getValue();
            DrawableUtils.changeDrawableColor(messangerHead.getTxtCounter().getBackground(), defaultThemeColor.get("colorAccent"));
            messangerHead.getFab().setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(defaultThemeColor.get("colorAccent"))));
        }
    }

    private void toast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
