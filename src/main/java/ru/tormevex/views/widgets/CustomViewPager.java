/*
 * ViewPager subclass that can switch off swiping, stretch its height to the tallest child, slow
 * programmatic page changes, and snap to a neighbouring page once a drag passes a threshold. At
 * construction, postInitViewPager uses reflection to swap the pager's private scroller for a
 * ScrollerCustomDuration, and registers a page listener. smoothItem raises the duration factor to
 * 7 for an animated change, and the listener resets it to 1 when a page is selected. The fixScroll
 * snap uses lockManualScroll so that a drag triggers no further setCurrentItem calls until the
 * pager goes idle again.
 */
package ru.tormevex.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class CustomViewPager extends ViewPager {

    /**
     * Multiplier that smoothItem applies to scroll durations; a requested duration of 200 ms
     * becomes 1400 ms.
     */
    private static final int SCROLL_DURATION_FACTOR = 7;

    private static final String TAG = "CustomViewPager";

    /**
     * Natural height last measured for each child, keyed by child index; filled in onMeasure only
     * when expandToMaxChildHeight is set.
     */
    private Map<Integer, Integer> heights = new HashMap<>();

    /**
     * Scroller injected into ViewPager by postInitViewPager; stays null if the reflection fails.
     */
    private ScrollerCustomDuration mScroller = null;

    private boolean swipeable = true;
    private boolean expandToMaxChildHeight = false;
    private boolean fixScroll = false;
    /**
     * Set when fixScroll triggers a page change and cleared when scrolling goes idle, so callbacks
     * from the resulting animation cannot trigger further jumps.
     */
    private volatile boolean lockManualScroll = false;

    /**
     * Override the Scroller instance with our own class so we can change the
     * duration
     */
    public static class ScrollerCustomDuration extends Scroller {

        /**
         * Multiplier for every scroll duration; 1 keeps the requested duration unchanged.
         */
        private double mScrollFactor = 1;

        public ScrollerCustomDuration(Context context) {
            super(context);
        }

        public ScrollerCustomDuration(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public ScrollerCustomDuration(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        /**
         * Set the factor by which the duration will change
         */
        public void setScrollDurationFactor(double scrollFactor) {
            mScrollFactor = scrollFactor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Scales the requested duration and truncates it to int: 250 ms becomes 1750 ms with
            // factor 7, or 125 ms with factor 0.5.
            super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
        }
    }

    public CustomViewPager(Context context) {
        super(context);
        postInitViewPager();
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    /**
     * Set the factor by which the duration will change
     */
    public void setScrollDurationFactor(double scrollFactor) {
        // Null when the reflective swap failed; the factor is then ignored and the default
        // scroller timing applies.
        if (mScroller != null) {
            mScroller.setScrollDurationFactor(scrollFactor);
        }
    }

    public void smoothItem(int idx) {
        // The factor stays at 7 until the page listener's onPageSelected sets it back to 1.
        setScrollDurationFactor(SCROLL_DURATION_FACTOR);
        super.setCurrentItem(idx, true);
    }

    public void setExpandToMaxChildHeight(boolean expandToMaxChildHeight) {
        this.expandToMaxChildHeight = expandToMaxChildHeight;
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    public boolean isSwipeable() {
        return swipeable;
    }

    public boolean isFixScroll() {
        return fixScroll;
    }

    public void setFixScroll(boolean fixScroll) {
        this.fixScroll = fixScroll;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expandToMaxChildHeight) {
            // Keeps all current children attached so every page can be measured, not just those
            // near the current item.
            setOffscreenPageLimit(getChildCount());
            // This first pass lets ViewPager populate and lay out its children before they are
            // measured again below.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int maxHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Uses the pager's width spec with an unconstrained height to get each child's
                // natural height.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                heights.put(i, h);
                if (h > maxHeight) maxHeight = h;
            }
            // Forces the pager to exactly the tallest child's height; children of 120, 300 and 180
            // px give 300 px.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        }

        // Exceptions thrown during measurement are printed and swallowed instead of propagated.
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When not swipeable, touches are neither intercepted nor consumed, so the gesture passes
        // on to other views.
        return swipeable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeable && super.onTouchEvent(event);
    }

    private void postInitViewPager() {
        CustomViewPager mViewPager = this;
        try {
            // Points ViewPager's private scroller field at a ScrollerCustomDuration that reuses
            // the pager's own static interpolator, so only the timing changes. If either field is
            // missing, the exception is printed and the stock scroller stays.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            mScroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolator.get(null));
            scroller.set(this, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Restores normal timing once the page change started by smoothItem selects its
                // page.
                setScrollDurationFactor(1);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (fixScroll && !lockManualScroll) {
                    // Dragging toward the next page reports the current item with an offset rising
                    // from 0, so the pager jumps forward past 20%. Dragging back reports the
                    // previous page with an offset falling from 1, so it jumps back below 0.7.
                    if (position == getCurrentItem() && positionOffset > 0.2) {
                        lockManualScroll = true;
                        mViewPager.setCurrentItem(getCurrentItem() + 1, true);
                    } else if (position == getCurrentItem() - 1 && positionOffset < 0.7) {
                        lockManualScroll = true;
                        mViewPager.setCurrentItem(getCurrentItem() - 1, true);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Idle marks the end of the gesture or animation, which re-arms the snap for the
                // next drag.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    lockManualScroll = false;
                }
            }
        });
    }
}
