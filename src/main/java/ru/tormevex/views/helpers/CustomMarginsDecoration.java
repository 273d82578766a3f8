/*
 * Item decoration that gives RecyclerView items fixed pixel offsets set through setOffsets. The
 * offsets go either to every item or, when the flag is on, only to the item at adapter position 0.
 */
package ru.tormevex.views.helpers;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class CustomMarginsDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = "CustomMarginsDecoration";

    private int mPaddingLeft;
    private int mPaddingRight;
    private int mPaddingTop;
    private int mPaddingBottom;
    private boolean applyToLastElementOnly = false;

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {

        super.getItemOffsets(rect, view, recyclerView, state);

        final int dataSize;
        final int itemPosition = recyclerView.getChildAdapterPosition(view);
        // A view without an adapter position, such as one being removed, keeps whatever offsets
        // the superclass set.
        if (itemPosition == RecyclerView.NO_POSITION) {
            return;
        }

        dataSize = state.getItemCount();

        if (applyToLastElementOnly) {
            // In this mode only adapter position 0 receives the offsets, and every other item
            // keeps the superclass values.
            if (dataSize > 0 && (itemPosition == 0)) {
                rect.left = mPaddingLeft;
                rect.top = mPaddingTop;
                rect.right = mPaddingRight;
                rect.bottom = mPaddingBottom;
            }
        } else {
            rect.left = mPaddingLeft;
            rect.top = mPaddingTop;
            rect.right = mPaddingRight;
            rect.bottom = mPaddingBottom;
        }
    }

    /**
     * Argument order is top, right, bottom, left, in pixels. The new values are read the next time
     * getItemOffsets runs.
     */
    public void setOffsets(int topPx, int rightPx, int bottomPx, int leftPx) {
        mPaddingTop = topPx;
        mPaddingLeft = leftPx;
        mPaddingRight = rightPx;
        mPaddingBottom = bottomPx;
    }

    public void applyToLastElementOnly(Boolean applyOnlyToLast) {
        applyToLastElementOnly = applyOnlyToLast;
    }

}
