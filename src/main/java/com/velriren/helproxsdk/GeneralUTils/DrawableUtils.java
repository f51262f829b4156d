package com.velriren.helproxsdk.GeneralUTils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;

import com.velriren.helproxsdk.R;

import java.util.Map;

/**
 * Recolours shape drawables and builds pressed/unpressed selectors from a theme colour map.
 */
public class DrawableUtils {

    /**
     * Color.parseColor accepts forms like "#RRGGBB" and throws on null or bad input. Drawable
     * types not listed here are left unchanged.
     */
    public static void changeDrawableColor(Drawable mDrawable, String hexColor) {

        if (mDrawable instanceof ShapeDrawable) {

            ShapeDrawable sd = (ShapeDrawable) mDrawable;

            sd.getPaint().setColor(Color.parseColor(hexColor));

        } else if (mDrawable instanceof GradientDrawable) {

            GradientDrawable gd = (GradientDrawable) mDrawable;

            gd.setColor(Color.parseColor(hexColor));

        } else if (mDrawable instanceof ColorDrawable) {

            ColorDrawable gd = (ColorDrawable) mDrawable;

            gd.setColor(Color.parseColor(hexColor));

        }

    }


    /**
     * The map must contain "colorPrimary" and "colorPrimaryDark"; a missing key gives null and
     * parseColor throws.
     */
    public static StateListDrawable shapeRectRound(Context context, Map<String, String> stringStringMap) {

        Drawable mDrawable1 = context.getResources().getDrawable(R.drawable.shape_rect_round).mutate();

        Drawable mDrawable2 = context.getResources().getDrawable(R.drawable.shape_rect_round_dark).mutate();

        DrawableUtils.changeDrawableColor(mDrawable1, stringStringMap.get("colorPrimary"));
        DrawableUtils.changeDrawableColor(mDrawable2, stringStringMap.get("colorPrimaryDark"));

        StateListDrawable states = new StateListDrawable();

        // The pressed state shows the dark shape; the -state_pressed entry matches every
        // non-pressed state.
        states.addState(new int[]{android.R.attr.state_pressed}, mDrawable2);

        states.addState(new int[]{-android.R.attr.state_pressed}, mDrawable1);

        return states;

    }

    /**
     * Same selector as shapeRectRound, built from the radius-5 shapes.
     */
    public static StateListDrawable shapeRectRound5(Context context, Map<String, String> stringStringMap) {

        Drawable mDrawable1 = context.getResources().getDrawable(R.drawable.shape_rect_round_5).mutate();

        Drawable mDrawable2 = context.getResources().getDrawable(R.drawable.shape_rect_round_dark_5).mutate();

        DrawableUtils.changeDrawableColor(mDrawable1, stringStringMap.get("colorPrimary"));
        DrawableUtils.changeDrawableColor(mDrawable2, stringStringMap.get("colorPrimaryDark"));

        StateListDrawable states = new StateListDrawable();

        states.addState(new int[]{android.R.attr.state_pressed}, mDrawable2);

        states.addState(new int[]{-android.R.attr.state_pressed}, mDrawable1);

        return states;

    }

}
