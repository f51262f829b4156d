package com.velriren.helproxsdk.customViews.materialedittext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.ViewCompat;

/**
 * An edit text whose underline takes the primary colour and whose hint (the label of the field)
 * takes the label colour.
 */
public class MaterialEditText extends AppCompatEditText {

    public MaterialEditText(Context context) {
        super(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPrimaryColor(int color) {
        // Tints the background drawable, which draws the underline. ViewCompat applies the tint on
        // older API levels too.
        ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color));
    }

    public void setFloatingLabelTextColor(int color) {
        // The hint serves as the label, so only the hint text is recoloured.
        setHintTextColor(color);
    }
}
