package ru.tormevex.utils.display;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import java.util.Map;
import java.util.WeakHashMap;

import ru.tormevex.utils.task.ITaskComplete;

/**
 * Simple view animations: fade, expand/collapse of the height, rotation and vertical moves.
 */
public class UtilAnimation {

	private static final int DEFAULT_DURATION = 300;
	/** The running expand or collapse of each view, ended when another one starts */
	private static final Map<View, ValueAnimator> HEIGHT_ANIMATORS = new WeakHashMap<>();

	public static void alphaShow(View view) {
		alphaShow(view, DEFAULT_DURATION, true);
	}

	/**
	 * @param changeVisibility makes the view VISIBLE before the fade-in
	 */
	public static void alphaShow(View view, int duration, boolean changeVisibility) {
		stop(view);
		if (changeVisibility) {
			view.setAlpha(0f);
			view.setVisibility(View.VISIBLE);
		}
		alpha(view, 1f, duration, null);
	}

	public static void alphaShow(View view, int duration, ITaskComplete complete) {
		stop(view);
		view.setAlpha(0f);
		view.setVisibility(View.VISIBLE);
		alpha(view, 1f, duration, complete);
	}

	public static void alphaHide(View view) {
		alphaHide(view, DEFAULT_DURATION, true);
	}

	/**
	 * @param changeVisibility makes the view GONE after the fade-out
	 */
	public static void alphaHide(View view, int duration, boolean changeVisibility) {
		alpha(view, 0f, duration, changeVisibility ? () -> view.setVisibility(View.GONE) : null);
	}

	public static void alphaHide(View view, int duration, ITaskComplete complete) {
		alpha(view, 0f, duration, complete);
	}

	private static void alpha(View view, float to, int duration, ITaskComplete complete) {
		stop(view);
		view.animate().alpha(to).setDuration(duration).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				view.animate().setListener(null);
				if (complete != null) {
					complete.complete();
				}
			}
		}).start();
	}

	public static void expand(View view) {
		expand(view, () -> view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Grows the view from its current height to the height it measures with its content.
	 */
	public static void expand(View view, ITaskComplete complete) {
		int width = view.getWidth() > 0 ? view.getWidth()
				: view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
		view.measure(View.MeasureSpec.makeMeasureSpec(width, width > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int from = view.getVisibility() == View.VISIBLE ? view.getHeight() : 0;
		view.getLayoutParams().height = from;
		view.setVisibility(View.VISIBLE);
		animateHeight(view, from, view.getMeasuredHeight(), complete);
	}

	/**
	 * Grows the view to the height it measures with its content, at most maxHeight.
	 */
	public static void expand(View view, int maxHeight) {
		view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
		int from = view.getVisibility() == View.VISIBLE ? view.getHeight() : 0;
		view.getLayoutParams().height = from;
		view.setVisibility(View.VISIBLE);
		int to = view.getMeasuredHeight();
		animateHeight(view, from, to, () -> view.getLayoutParams().height = to);
	}

	public static void collapse(View view) {
		collapse(view, () -> view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Shrinks the view to zero height, then makes it GONE before complete runs.
	 */
	public static void collapse(View view, ITaskComplete complete) {
		animateHeight(view, view.getHeight(), 0, () -> {
			view.setVisibility(View.GONE);
			complete.complete();
		});
	}

	private static void animateHeight(View view, int from, int to, ITaskComplete complete) {
		ValueAnimator running = HEIGHT_ANIMATORS.remove(view);
		if (running != null) {
			running.removeAllListeners();
			running.cancel();
		}
		ValueAnimator animator = ValueAnimator.ofInt(from, to);
		HEIGHT_ANIMATORS.put(view, animator);
		animator.setDuration(DEFAULT_DURATION);
		animator.addUpdateListener(animation -> {
			view.getLayoutParams().height = (int) animation.getAnimatedValue();
			view.requestLayout();
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				HEIGHT_ANIMATORS.remove(view);
				if (complete != null) {
					complete.complete();
				}
				view.requestLayout();
			}
		});
		animator.start();
	}

	/**
	 * Turns the view round and round, one turn per duration, until rotateStop.
	 */
	public static void rotateStart(View view, int duration) {
		RotateAnimation rotate = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(duration);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		view.startAnimation(rotate);
	}

	public static void rotateStop(View view) {
		view.clearAnimation();
	}

	/**
	 * Moves the view up by its own height, out of sight above its place.
	 */
	public static void translateTopUp(View view, int duration, ITaskComplete complete) {
		translateTop(view, view.getTranslationY(), -view.getHeight(), duration, complete);
	}

	/**
	 * Moves the view back down to its place.
	 */
	public static void translateTopDown(View view, int duration, ITaskComplete complete) {
		translateTop(view, view.getTranslationY(), 0f, duration, complete);
	}

	public static void translateTop(View view, float fromY, float toY, int duration, ITaskComplete complete) {
		stop(view);
		view.setTranslationY(fromY);
		view.animate().translationY(toY).setDuration(duration).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				view.animate().setListener(null);
				if (complete != null) {
					complete.complete();
				}
			}
		}).start();
	}

	/**
	 * Ends a running fade or move without its end action, so it cannot undo the next one.
	 */
	private static void stop(View view) {
		view.animate().setListener(null);
		view.animate().cancel();
	}
}
