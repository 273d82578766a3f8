package ru.tormevex.views.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider after each item, like {@link DividerItemDecoration}, with space above and below it.
 * In a vertical list the padding is a gap above and below each divider line; in a horizontal list
 * it shortens each divider line at its top and bottom.
 */
public class CustomDividerDecoration extends RecyclerView.ItemDecoration {

    private final Rect mBounds = new Rect();
    private final int mOrientation;
    private Drawable mDivider;
    private int mPaddingTop;
    private int mPaddingBottom;

    public CustomDividerDecoration(Context context, int orientation) {
        mOrientation = orientation;
        mDivider = new DividerItemDecoration(context, orientation).getDrawable();
    }

    public void setDrawable(Drawable drawable) {
        mDivider = drawable;
    }

    public void setVerticalPadding(int top, int bottom) {
        mPaddingTop = top;
        mPaddingBottom = bottom;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null || mDivider == null) {
            return;
        }
        canvas.save();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            if (mOrientation == RecyclerView.VERTICAL) {
                int bottom = mBounds.bottom + Math.round(child.getTranslationY()) - mPaddingBottom;
                mDivider.setBounds(parent.getPaddingLeft(), bottom - thickness(mDivider.getIntrinsicHeight()),
                        parent.getWidth() - parent.getPaddingRight(), bottom);
            } else {
                int right = mBounds.right + Math.round(child.getTranslationX());
                mDivider.setBounds(right - thickness(mDivider.getIntrinsicWidth()), parent.getPaddingTop() + mPaddingTop,
                        right, parent.getHeight() - parent.getPaddingBottom() - mPaddingBottom);
            }
            mDivider.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, mPaddingTop + thickness(mDivider.getIntrinsicHeight()) + mPaddingBottom);
        } else {
            outRect.set(0, 0, thickness(mDivider.getIntrinsicWidth()), 0);
        }
    }

    /**
     * Drawables without their own size (a ColorDrawable) are drawn 1 px thick.
     */
    private static int thickness(int intrinsic) {
        return intrinsic > 0 ? intrinsic : 1;
    }
}
