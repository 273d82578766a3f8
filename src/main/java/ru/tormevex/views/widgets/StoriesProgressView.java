package ru.tormevex.views.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;


import java.util.ArrayList;
import java.util.List;

/**
 * A row of progress bars, one per story, filled one after another like a story viewer.
 * After a story ends the listener hears onNext and the view waits pauseOnNext ms
 * ({@link #isPaused()} is true meanwhile) before the next bar starts.
 */
public class StoriesProgressView extends LinearLayout {

    public interface StoriesListener {
        void onNext();

        void onPrev();

        void onComplete();
    }

    private static final int GAP_DP = 4;

    private final List<View> fronts = new ArrayList<>();
    private final List<View> backs = new ArrayList<>();
    private StoriesListener storiesListener;
    private ValueAnimator animator;
    private long storyDuration = 2000;
    private long pauseOnNext = 0;
    private int backColor = 0x66FFFFFF;
    private int frontColor = Color.WHITE;
    private int backDrawable = 0;
    private int frontDrawable = 0;
    private boolean fillProgress = true;
    private int current = -1;
    private boolean pausedOnNext = false;
    private boolean complete = false;
    private final Runnable startCurrent = this::startCurrent;

    public StoriesProgressView(Context context) {
        this(context, null);
    }

    public StoriesProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoriesProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public void setStoriesCount(int count) {
        removeAllViews();
        fronts.clear();
        backs.clear();
        int gap = Math.round(GAP_DP * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            FrameLayout bar = new FrameLayout(getContext());
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            if (i > 0) {
                params.leftMargin = gap;
            }
            View back = new View(getContext());
            back.setBackgroundColor(backColor);
            if (backDrawable != 0) back.setBackgroundResource(backDrawable);
            View front = new View(getContext());
            front.setBackgroundColor(frontColor);
            if (frontDrawable != 0) front.setBackgroundResource(frontDrawable);
            front.setPivotX(0f);
            front.setScaleX(0f);
            bar.addView(back, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            bar.addView(front, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            addView(bar, params);
            backs.add(back);
            fronts.add(front);
        }
    }

    public void setStoryDuration(long duration) {
        storyDuration = duration;
    }

    /**
     * @param duration ms to wait after a story before the next one starts
     */
    public void setPauseOnNext(long duration) {
        pauseOnNext = duration;
    }

    public void setStoriesListener(StoriesListener listener) {
        storiesListener = listener;
    }

    public void setBackColor(int color) {
        backColor = color;
        for (View back : backs) {
            back.setBackgroundColor(color);
        }
    }

    public void setFrontColor(int color) {
        frontColor = color;
        for (View front : fronts) {
            front.setBackgroundColor(color);
        }
    }

    /**
     * @param drawableRes drawable resource of the empty part of the bars
     */
    public void setBackDrawable(int drawableRes) {
        backDrawable = drawableRes;
        for (View back : backs) {
            back.setBackgroundResource(drawableRes);
        }
    }

    /**
     * @param drawableRes drawable resource of the filled part of the bars
     */
    public void setFrontDrawable(int drawableRes) {
        frontDrawable = drawableRes;
        for (View front : fronts) {
            front.setBackgroundResource(drawableRes);
        }
    }

    /**
     * @param fill whether the bars of stories already shown stay filled (else only the current one shows)
     */
    public void setFillProgress(boolean fill) {
        fillProgress = fill;
    }

    public void startStories() {
        removeCallbacks(startCurrent);
        cancelAnimator();
        complete = false;
        current = 0;
        for (View front : fronts) {
            front.setScaleX(0f);
        }
        startCurrent();
    }

    /**
     * Ends the current story now and moves to the next one (or completes on the last).
     */
    public void skip() {
        if (complete || current < 0 || pausedOnNext) {
            return;
        }
        cancelAnimator();
        finishCurrent();
    }

    /**
     * Goes back to the story before the current one; on the first story restarts it.
     */
    public void prevStory() {
        if (complete || current < 0 || pausedOnNext) {
            return;
        }
        cancelAnimator();
        fronts.get(current).setScaleX(0f);
        if (current > 0) {
            current--;
            fronts.get(current).setScaleX(0f);
            if (storiesListener != null) {
                storiesListener.onPrev();
            }
            waitAndStart();
        } else {
            startCurrent();
        }
    }

    public void pause() {
        if (animator != null) {
            animator.pause();
        }
    }

    public void resume() {
        if (animator != null) {
            animator.resume();
        }
    }

    /**
     * @return true during the wait between two stories
     */
    public boolean isPaused() {
        return pausedOnNext;
    }

    /**
     * @return true once the last story has ended
     */
    public boolean isComplete() {
        return complete;
    }

    private void startCurrent() {
        pausedOnNext = false;
        if (current < 0 || current >= fronts.size()) {
            return;
        }
        if (!fillProgress) {
            for (int i = 0; i < current; i++) {
                fronts.get(i).setScaleX(0f);
            }
        }
        View front = fronts.get(current);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(storyDuration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> front.setScaleX((float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    animator = null;
                    finishCurrent();
                }
            }
        });
        animator.start();
    }

    private void finishCurrent() {
        fronts.get(current).setScaleX(1f);
        if (current == fronts.size() - 1) {
            complete = true;
            if (storiesListener != null) {
                storiesListener.onComplete();
            }
            return;
        }
        current++;
        if (storiesListener != null) {
            storiesListener.onNext();
        }
        waitAndStart();
    }

    private void waitAndStart() {
        pausedOnNext = true;
        removeCallbacks(startCurrent);
        postDelayed(startCurrent, pauseOnNext);
    }

    private void cancelAnimator() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(startCurrent);
        cancelAnimator();
    }
}
