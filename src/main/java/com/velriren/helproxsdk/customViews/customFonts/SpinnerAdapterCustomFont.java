/*
 * Adapts a list of strings for a spinner. The font is loaded once, when the adapter is built, and
 * kept in a field. Both row paths, the closed view and the drop-down view, let ArrayAdapter create
 * and bind the row, then pass it through applyFont.
 */
package com.velriren.helproxsdk.customViews.customFonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * An ArrayAdapter of strings whose rows, closed and dropped down, use the SDK font from
 * assets/fonts/FONT_NAME. Without that asset the rows keep the default typeface.
 */
public class SpinnerAdapterCustomFont extends ArrayAdapter<String> {

    public static final String FONT_NAME = "helprox_font.ttf";

    private Typeface typeface;

    public SpinnerAdapterCustomFont(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
        try {
            // createFromAsset throws a RuntimeException when the asset cannot be loaded; catching
            // it leaves typeface null, so applyFont skips every row.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + FONT_NAME);
        } catch (RuntimeException e) {
            Log.d("SpinnerAdapterCustomFont", "no font asset " + FONT_NAME);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass reuses or inflates the row and sets its text; this method only changes
        // the typeface.
        return applyFont(super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return applyFont(super.getDropDownView(position, convertView, parent));
    }

    private View applyFont(View view) {
        // A row is changed only when a font was loaded and the row itself is a TextView; any other
        // row is returned unchanged.
        if (typeface != null && view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        }
        return view;
    }
}
