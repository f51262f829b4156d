/*
 * Stand-in for FlycoRoundView's RoundTextView, which no registry serves: a TextView that the
 * layouts and RoundTextViewCustomFont build on. The rounded background comes from the layout's
 * own android:background here.
 */
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The rv_ attributes are ignored, and no rounded shape is drawn.
 */
public class RoundTextView extends AppCompatTextView {

    public RoundTextView(Context context) {
        super(context);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
