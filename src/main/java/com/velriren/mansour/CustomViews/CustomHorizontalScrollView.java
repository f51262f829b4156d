/*
 * A horizontal scroll view whose touch scrolling can be turned off, while scrolling from code
 * still works.
 */
package com.velriren.mansour.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView whose touch scrolling can be switched off, used behind the animated
 * backgrounds.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    private boolean scrollingEnabled = true;

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With scrolling off, the && stops before super, so the event is refused and no drag moves
        // the view.
        return scrollingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off, touches are never intercepted, so child views still receive them.
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }

}
