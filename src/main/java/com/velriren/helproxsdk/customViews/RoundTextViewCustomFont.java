/*
 * Extends RoundTextView so that a fontName attribute in XML selects a typeface from the app's
 * assets/fonts folder.
 */
package com.velriren.helproxsdk.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.velriren.helproxsdk.R;
import com.flyco.roundview.RoundTextView;

public class RoundTextViewCustomFont extends RoundTextView {

    public RoundTextViewCustomFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public RoundTextViewCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RoundTextViewCustomFont(Context context) {
        super(context);
        init(null);
    }

    /**
     * Only XML-inflated views carry attributes; with null, as from the one-argument constructor,
     * the default typeface stays. A fontName of "a.ttf" loads assets/fonts/a.ttf as a new Typeface
     * for this view, and a missing asset makes createFromAsset throw. The TypedArray is recycled
     * afterwards.
     */
    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFontView);
            String customFont = typedArray.getString(R.styleable.CustomFontView_fontName);
            if (customFont != null) {
                setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + customFont));
            }
            typedArray.recycle();
        }
    }
}
