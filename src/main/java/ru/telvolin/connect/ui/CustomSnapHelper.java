/*
 * Snaps a horizontally scrolling RecyclerView so that one child settles centred in the list. On a
 * fling, the RecyclerView snap machinery asks findTargetSnapPosition for an adapter position,
 * worked out from the leftmost attached child and the fling direction. When scrolling stops,
 * findSnapView picks the child to centre and calculateDistanceToFinalSnap measures its offset from
 * the centre. childCountAll links the two paths: findTargetSnapPosition writes it and
 * findCenterView reads it. One horizontal OrientationHelper is created on first use and shared by
 * all of them, and vertical layouts get no snap target.
 */
package ru.telvolin.connect.ui;

import android.graphics.PointF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import ru.tormevex.utils.display.UtilDisplay;

public class CustomSnapHelper extends SnapHelper {
    /**
     * Called from findSnapView with the integer held in the snapped view's tag.
     */
    public interface OnSnapListener {
        void onSnap(int position);
    }

    private static final int MAX_SCROLL_ON_FLING_DURATION = 100;
    private OnSnapListener onSnapListener;
    private OrientationHelper mVerticalHelper;
    private OrientationHelper mHorizontalHelper;
    RecyclerView.Adapter adapter;
    /**
     * Total item count captured at the last fling; it stays 0 until the first fling, which keeps
     * the override branch in findCenterView switched off.
     */
    private int childCountAll;

    public void setOnSnapListener(OnSnapListener onSnapListener) {
        this.onSnapListener = onSnapListener;
    }

    public CustomSnapHelper(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        // Only the horizontal offset is filled; out[1] stays 0, so no vertical snap scroll ever
        // happens.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(layoutManager, targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View target = null;
        if (layoutManager.canScrollHorizontally()) {
            target = findCenterView(layoutManager, getHorizontalHelper(layoutManager));
        }

        if (onSnapListener != null && target != null) {
            // Every snappable view needs an Integer tag when a listener is set, since the tag is
            // unboxed to int here.
            onSnapListener.onSnap((int)target.getTag());
        }

        return target;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        childCountAll = layoutManager.getItemCount();

        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }
        boolean forwardDirection;
        View mStartMostChildView = null;

        if (layoutManager.canScrollHorizontally()) {
            mStartMostChildView = findStartView(layoutManager, getHorizontalHelper(layoutManager));
            // Vertical managers skip the start-view search, so the null check below returns
            // NO_POSITION for them.
            forwardDirection = velocityX > 0;
        } else {
            forwardDirection = velocityY > 0;
        }

        if (mStartMostChildView == null) {
            return RecyclerView.NO_POSITION;
        }

        final int firstChild = layoutManager.getPosition(mStartMostChildView);
        if (firstChild == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }

        boolean reverseLayout = false;
        // A negative scroll vector toward the last item means the layout runs from end to start,
        // so a forward step goes to a lower position.
        if (layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) {
            RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider =
                    (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
            PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
            if (vectorForEnd != null) {
                reverseLayout = vectorForEnd.x < 0 || vectorForEnd.y < 0;
            }
        }
        int direction = reverseLayout ? -1 : 1;

        if (reverseLayout) {
            if (forwardDirection) {
                return firstChild + direction;
            }
        } else {
            if (forwardDirection) {
                // Forward fling whose start child is third from the end: with 5 items and
                // firstChild 2, the check 3 == 3 holds, and the fling jumps to position 4 if the
                // last attached child lies fully inside the display width, otherwise to 3.
                if(firstChild + direction == itemCount - 2) {
                    if (isVisibleOnScreen(layoutManager.getChildAt(layoutManager.getChildCount()-1))) {
                        return firstChild + 2;
                    } else {
                        return firstChild + 1;
                    }
                }
                return firstChild + direction;
            }
        }
        // A backward fling in either layout direction stays on the start child.
        return firstChild;
    }

    private boolean isVisibleOnScreen(View v) {
        int width = UtilDisplay.getDisplayWidth(v.getContext());
        // The bounds are the child's left and right in its parent, compared against the whole
        // display width rather than the RecyclerView's width.
        return v.getLeft() >= 0 && v.getRight() <= width;
    }

    private int distanceToCenter(@NonNull RecyclerView.LayoutManager layoutManager,
                                         @NonNull View targetView, OrientationHelper helper) {
        final int childCenter = helper.getDecoratedStart(targetView)
                + (helper.getDecoratedMeasurement(targetView) / 2);
        final int containerCenter;
        if (layoutManager.getClipToPadding()) {
            containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            containerCenter = helper.getEnd() / 2;
        }
        // Example: a child starting at 100 with width 200 has centre 200; in a 1080-wide container
        // without padding the centre is 540, giving -340, a scroll of 340 pixels toward the start.
        return childCenter - containerCenter;
    }

    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper  helper){
        int childCount = layoutManager.getChildCount();
        if (childCount == 0){
            return null;
        }
        View closestChild = null;
        final int center;
        if (layoutManager.getClipToPadding()) {
            center = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            center = helper.getEnd() / 2;
        }
        int absClosest = Integer.MAX_VALUE;

        View firstView = layoutManager.getChildAt(0) != null ? layoutManager.getChildAt(0) : null;
        int marginWidth = firstView != null ? UtilDisplay.getDisplayWidth(firstView.getContext()) : 0;
        for(int i =0; i < childCount; i++){
            final View child = layoutManager.getChildAt(i);
            int childCenter = helper.getDecoratedStart(child)
                    + (helper.getDecoratedMeasurement(child) / 2);
            int absDistance = Math.abs(childCenter - center);
            // Normally keeps the child nearest the centre, but the else branch lets a later child
            // that ends within the display width take over once more than two items exist, even if
            // it is farther from the centre.
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            } else if (helper.getDecoratedStart(child) + child.getMeasuredWidth() <= marginWidth && childCountAll > 2) {
                closestChild = child;
            }
        }
        return closestChild;
    }


    private View findStartView(RecyclerView.LayoutManager layoutManager,
                                    OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }

        View closestChild = null;
        int startest = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childStart = helper.getDecoratedStart(child);
            if (childStart < startest) {
                startest = childStart;
                closestChild = child;
            }
        }
        return closestChild;
    }


    private OrientationHelper getHorizontalHelper(
            @NonNull RecyclerView.LayoutManager layoutManager) {
        // Created for the first layout manager passed in and reused on every later call.
        if (mHorizontalHelper == null) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return mHorizontalHelper;
    }
}
