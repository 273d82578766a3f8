/*
 * Adds three scroll helpers to NestedScrollView: scroll to a point, to the top and to the bottom.
 * Each one first calls fling(0) and then starts its own scroll.
 */
package ru.tormevex.views.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * <p>{@link NestedScrollView} with added scroll methods</p>
 *
 */
public class CustomNestedScrollView extends NestedScrollView {
    static final String TAG = "CustomScrollView";
    private int distanceY = 0;

    private int distanceX = 0;

    public CustomNestedScrollView(Context context) {
        super(context);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int mLastX;
    private int mLastY;
    private int mTouchSlop;

    /**
     * fling(0) replaces any fling still running with one of zero velocity, so leftover momentum
     * does not carry on past the requested scroll.
     */
    public void smoothScrollToTop() {
        fling(0);
        smoothScrollTo(0, 0);
    }

    public void smoothScroll(int x, int y) {
        fling(0);
        smoothScrollTo(x, y);

    }

    /**
     * fullScroll(FOCUS_DOWN) jumps to the bottom of the content and moves focus to the lowest
     * focusable child.
     */
    public void smoothScrollToBottom() {
        fling(0);
        fullScroll(FOCUS_DOWN);
    }

}
