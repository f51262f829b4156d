/*
 * Recolors drawables from hex strings and builds press-state backgrounds for rounded rectangles,
 * taking the colors from a theme map. Each builder loads two shape resources and mutates them, so
 * the recoloring does not reach other users of the same resources. It colors them with
 * "colorPrimary" and "colorPrimaryDark" and registers the pressed state first.
 */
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

public class DrawableUtils {

    /**
     * Only ShapeDrawable, GradientDrawable and ColorDrawable are recolored; any other type is left
     * as it is. Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws on text
     * it cannot parse.
     */
    public static void changeDrawableColor(Drawable mDrawable, String hexColor) {

        if (mDrawable instanceof ShapeDrawable) {

            ShapeDrawable sd = (ShapeDrawable) mDrawable;

            sd.getPaint().setColor(Color.parseColor(hexColor));

        } else if (mDrawable instanceof GradientDrawable) {

            GradientDrawable gd = (GradientDrawable) mDrawable;

            gd.setColor(Color.parseColor(hexColor));

        } else if (mDrawable instanceof ColorDrawable) {

            ColorDrawable cd = (ColorDrawable) mDrawable;

            cd.setColor(Color.parseColor(hexColor));

        }

    }


    public static StateListDrawable shapeRectRound(Context context, Map<String, String> themeColors) {

        Drawable normalDrawable = context.getResources().getDrawable(R.drawable.shape_rect_round).mutate();

        Drawable pressedDrawable = context.getResources().getDrawable(R.drawable.shape_rect_round_dark).mutate();

        DrawableUtils.changeDrawableColor(normalDrawable, themeColors.get("colorPrimary"));
        DrawableUtils.changeDrawableColor(pressedDrawable, themeColors.get("colorPrimaryDark"));

        StateListDrawable states = new StateListDrawable();

        // StateListDrawable uses the first entry that matches, so the pressed entry must come
        // before the not-pressed one. The negated attribute matches when state_pressed is false.
        states.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);

        states.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);

        return states;

    }

    /**
     * Same as shapeRectRound, but it uses the _5 variants of the normal and pressed shape
     * resources.
     */
    public static StateListDrawable shapeRectRound5(Context context, Map<String, String> themeColors) {

        Drawable normalDrawable = context.getResources().getDrawable(R.drawable.shape_rect_round_5).mutate();

        Drawable pressedDrawable = context.getResources().getDrawable(R.drawable.shape_rect_round_dark_5).mutate();

        DrawableUtils.changeDrawableColor(normalDrawable, themeColors.get("colorPrimary"));
        DrawableUtils.changeDrawableColor(pressedDrawable, themeColors.get("colorPrimaryDark"));

        StateListDrawable states = new StateListDrawable();

        states.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);

        states.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);

        return states;

    }

}
