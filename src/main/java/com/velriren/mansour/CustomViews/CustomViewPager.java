package com.velriren.mansour.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager whose swiping can be switched off and whose page animation can be slowed down by a
 * factor.
 */
public class CustomViewPager extends ViewPager {

    String TAG = getClass().getSimpleName();

    private boolean pagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    /**
     * With paging off, swipes are neither handled nor intercepted; setCurrentItem still changes
     * pages, animated or not.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    /**
     * Multiplies the duration of animated page changes, e.g. 5 makes setCurrentItem(i, true) five
     * times slower. ViewPager has no setter for its scroller, so the private mScroller is swapped.
     */
    public void setScrollDurationFactor(double factor) {
        // If the field cannot be found or set, the failure is only logged and the pager keeps its
        // usual speed.
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            // A later call replaces this scroller, so factors never multiply.
            scroller.set(this, new FactorScroller(getContext(), factor));
        } catch (Exception e) {
            Log.d(TAG, "setScrollDurationFactor - " + e);
        }
    }

    private static class FactorScroller extends Scroller {

        private final double factor;

        FactorScroller(Context context, double factor) {
            super(context, new DecelerateInterpolator());
            this.factor = factor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Example: a 250 ms scroll at factor 5 lasts 1250 ms; the cast truncates, and a factor
            // below 1 shortens the animation.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }

}
