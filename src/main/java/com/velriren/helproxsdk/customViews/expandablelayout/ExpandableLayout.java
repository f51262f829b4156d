package com.velriren.helproxsdk.customViews.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layout that shows its content at full height when expanded and folds it to zero height when
 * collapsed, animating between the two. It starts collapsed.
 */
public class ExpandableLayout extends FrameLayout {

    /**
     * The states passed to OnExpansionUpdateListener.
     */
    public static final int COLLAPSED = 0;
    public static final int COLLAPSING = 1;
    public static final int EXPANDING = 2;
    public static final int EXPANDED = 3;

    private static final int DURATION = 300;

    /**
     * From 0 to 1: the fraction of the content's measured height that is shown.
     */
    private float expansion = 0;
    private int state = COLLAPSED;
    /**
     * The target state. During an animation, expansion still shows the way there.
     */
    private boolean expanded = false;
    private ValueAnimator animator;
    private OnExpansionUpdateListener listener;

    public interface OnExpansionUpdateListener {
        /**
         * @param expansionFraction 0 (collapsed) to 1 (expanded)
         * @param state             COLLAPSED, COLLAPSING, EXPANDING or EXPANDED
         */
        void onExpansionUpdate(float expansionFraction, int state);
    }

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured at full size and only this layout's own height is scaled. Content
        // is therefore cut off at the bottom rather than squeezed: 200 px of content at 0.5 gives
        // 100 px.
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    public void toggle() {
        setExpanded(!expanded);
    }

    /**
     * Animates to the expanded or collapsed height; does nothing when already heading there.
     */
    public void setExpanded(boolean expand) {
        // Returns only when resting at the target with no animation running. Otherwise a new
        // animation replaces any running one, always lasting DURATION whatever distance is left.
        if (expand == expanded && animator == null && expansion == (expand ? 1 : 0)) {
            return;
        }
        expanded = expand;
        if (animator != null) {
            // Cleared first, so the cancelled animation's end callback leaves the new one alone.
            ValueAnimator old = animator;
            animator = null;
            old.cancel();
        }
        // Starting from the current fraction makes a reversal halfway through continue from where
        // it is, without a jump.
        animator = ValueAnimator.ofFloat(expansion, expand ? 1 : 0);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setExpansion((float) animation.getAnimatedValue());
            }
        });
        // Captured so that the end callback can tell whether its animation is still the live one.
        final ValueAnimator current = animator;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == current) {
                    animator = null;
                    // Snaps to exactly 0 or 1, so state ends as COLLAPSED or EXPANDED.
                    setExpansion(expanded ? 1 : 0);
                }
            }
        });
        animator.start();
    }

    private void setExpansion(float value) {
        // Equal values are skipped, so the listener never hears the same fraction twice in a row.
        if (value == expansion) {
            return;
        }
        if (value == 0) {
            state = COLLAPSED;
        } else if (value == 1) {
            state = EXPANDED;
        } else {
            // Direction is read from the previous fraction.
            state = value > expansion ? EXPANDING : COLLAPSING;
        }
        expansion = value;
        // The height changes only through a new measure pass, in onMeasure.
        requestLayout();
        if (listener != null) {
            listener.onExpansionUpdate(expansion, state);
        }
    }
}
