/*
 * Blocks every touch event before it reaches the children of a RelativeLayout, as a lock over
 * dialog content.
 */
package ru.tormevex.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * <p>{@link RelativeLayout} that intercepts all touch events, so its children get none</p>
 *
 */
public class CustomRelativeLayoutDialogLock extends RelativeLayout {
    public CustomRelativeLayoutDialogLock(Context context) {
        super(context);
    }

    public CustomRelativeLayoutDialogLock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRelativeLayoutDialogLock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * true is returned from the very first ACTION_DOWN, so no child ever becomes the touch target
     * of a gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
