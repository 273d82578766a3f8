/*
 * Coordinator layout behavior that keeps a view's height tied to the top edge of a sibling
 * governed by a BottomSheetBehavior. It also hides the view once that sheet sits low enough. The
 * coordinator calls layoutDependsOn to pick the sibling, then calls onDependentViewChanged each
 * time the sheet moves or resizes.
 */
package ru.telvolin.connect.ui.customviews.coordinatorlayout.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetBackgroundBehavior extends CoordinatorLayout.Behavior<View> {

    @SuppressWarnings("unused")
    private static final String TAG = BottomSheetBackgroundBehavior.class.getSimpleName();

    public BottomSheetBackgroundBehavior() {
        super();
    }

    public BottomSheetBackgroundBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        ViewGroup.LayoutParams params = dependency.getLayoutParams();

        // Only siblings with coordinator params and a bottom-sheet behavior count, which keeps the
        // casts in onDependentViewChanged from failing.
        if (params instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
            return behavior instanceof BottomSheetBehavior;
        }

        return false;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) dependency.getLayoutParams();
        BottomSheetBehavior<?> behavior = (BottomSheetBehavior<?>) lp.getBehavior();

        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        // The height reaches half the peek height past the sheet's top, e.g. a sheet top at 800 px
        // with a peek of 200 gives 900 px.
        layoutParams.height = (int) dependency.getY() + behavior.getPeekHeight() / 2;
        child.setLayoutParams(layoutParams);

        // Threshold is the parent height minus half the sheet height, e.g. 2000 and 1000 give
        // 1500.
        float topPanelHeight = parent.getHeight() - dependency.getHeight() / 2.0f;

        // When the sheet's top is exactly at the threshold, neither branch runs and the visibility
        // stays as it was.
        if (dependency.getY() < topPanelHeight) child.setVisibility(View.VISIBLE);
        if (dependency.getY() > topPanelHeight) child.setVisibility(View.GONE);

        return true;
    }
}
