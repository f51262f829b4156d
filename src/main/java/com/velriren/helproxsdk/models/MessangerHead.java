/*
 * Groups the three views of a chat head so callers can pass them around as one object. The
 * constructor sets each reference once, and there are only getters.
 */
package com.velriren.helproxsdk.models;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The views of one floating chat head: its container, its button and its unread counter.
 */
public class MessangerHead {

    private RelativeLayout rlMessangerHead;
    private FloatingActionButton fab;
    private TextView txtCounter;

    public MessangerHead(RelativeLayout rlMessangerHead, FloatingActionButton fab, TextView txtCounter) {
        this.rlMessangerHead = rlMessangerHead;
        this.fab = fab;
        this.txtCounter = txtCounter;
    }

    public RelativeLayout getRlMessangerHead() {
        return rlMessangerHead;
    }

    public FloatingActionButton getFab() {
        return fab;
    }

    public TextView getTxtCounter() {
        return txtCounter;
    }
}
