/*
 * Draws a progress ring. Every constructor calls init, which builds both paints once with one
 * shared stroke width. setProgress stores a clamped percentage and asks for a redraw. onDraw then
 * fits an oval inside the padding, paints the full track, and draws the progress arc over it.
 */
package com.velriren.helproxsdk.customViews.circularProgressBarView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velriren.helproxsdk.GeneralUTils.UTils;

/**
 * A ring with an arc that grows clockwise from the top with the progress (0..100). The arc takes
 * the theme's primary colour over a grey track.
 */
public class CircularProgressBarView extends View {

    private int progress = 0;
    private Paint trackPaint;
    private Paint progressPaint;
    private RectF oval = new RectF();

    public CircularProgressBarView(Context context) {
        super(context);
        init();
    }

    public CircularProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularProgressBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Three dp turned into whole pixels for the current screen, for example 6 px at density 2;
        // both rings use this width.
        float strokeWidth = UTils.convertDpToPixel(3, getContext());

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.parseColor("#DDDDDD"));

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        // The colour is read only once, here, so a view that already exists keeps its old colour
        // if the stored theme changes later.
        progressPaint.setColor(Color.parseColor(UTils.getThemeColors(getContext()).get("colorPrimary")));
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        // For example, 150 becomes 100 and -5 becomes 0; invalidate makes onDraw run again with
        // the new value.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on the oval's edge, so insetting by half its width keeps the whole
        // ring inside the padded area.
        float inset = progressPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(oval, trackPaint);
        // -90 degrees is the top of the circle; a progress of 25 gives a sweep of 9000 / 100f = 90
        // degrees, a quarter turn.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, progressPaint);
    }
}
