/*
 * LinearLayoutManager whose vertical scrolling can be switched off at runtime: while the flag is
 * false, canScrollVertically reports false, so the RecyclerView does not scroll vertically.
 * Horizontal scrolling is not affected.
 */
package ru.tormevex.views.helpers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Отключаемый (scrollable) LinearLayoutManager
 */
public class ScrollableLinearLayoutManager extends LinearLayoutManager {

    private boolean mIsScrollEnabled = true;

    public ScrollableLinearLayoutManager(Context context) {
        super(context);
    }

    public ScrollableLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ScrollableLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        // Both must hold, so setting the flag never makes a horizontal layout scroll vertically.
        return mIsScrollEnabled && super.canScrollVertically();
    }

    public void setScrollEnabled(boolean flag) {
        this.mIsScrollEnabled = flag;
    }
}
