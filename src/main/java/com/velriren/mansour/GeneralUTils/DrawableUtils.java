/*
 * Recolors drawables in place from color strings. It can also combine two recolored drawables into
 * one pressed/unpressed state list for buttons.
 */
package com.velriren.mansour.GeneralUTils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;

import java.util.Map;

public class DrawableUtils {
   /**
    * Only shape, gradient and plain color drawables are changed; any other type is left as it is.
    * A colorCode that Color.parseColor cannot read, unlike "#FF0000", throws
    * IllegalArgumentException.
    */
   public static void changeDrawableColor(Drawable bg , String colorCode){
        if (bg instanceof ShapeDrawable) {
            // cast to 'ShapeDrawable'
            ShapeDrawable shapeDrawable = (ShapeDrawable) bg;
            shapeDrawable.getPaint().setColor(Color.parseColor(colorCode));
        } else if (bg instanceof GradientDrawable) {
            // cast to 'GradientDrawable'
            GradientDrawable gradientDrawable = (GradientDrawable) bg;
            gradientDrawable.setColor(Color.parseColor(colorCode));
        } else if (bg instanceof ColorDrawable) {

            ColorDrawable colorDrawable = (ColorDrawable) bg;
            colorDrawable.setColor(Color.parseColor(colorCode));
        }
   }

    /**
     * Recolors both input drawables first: pressed uses colorPrimary and normal uses
     * colorPrimaryDark. A missing scheme key passes null on to parseColor.
     */
    public static StateListDrawable twoStateButton(Drawable btn_pressed, Drawable btn_normal, Map<String, String> colorScheme){

        DrawableUtils.changeDrawableColor(btn_pressed, colorScheme.get("colorPrimary"));
        DrawableUtils.changeDrawableColor(btn_normal, colorScheme.get("colorPrimaryDark"));
        StateListDrawable drawable=new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},btn_pressed);
        // A negative attribute means "not pressed". The state list uses the first entry that
        // matches, and the two entries here never overlap.
        drawable.addState(new int[]{-android.R.attr.state_pressed},btn_normal);
        return drawable;
    }
}
