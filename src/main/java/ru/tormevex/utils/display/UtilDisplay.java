package ru.tormevex.utils.display;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import ru.tormevex.utils.ImmoUtils;
import ru.zenbeno.lib_utils.display.UtilsDisplay;
import ru.zenbeno.lib_utils.display.UtilsKeyboard;
import ru.zenbeno.lib_utils.display.UtilsStatusBar;

/**
 * Static display helpers over ru.zenbeno.lib_utils.display; the forms without a Context use the
 * process-wide context of ImmoUtils.
 */
public class UtilDisplay {

	/**
	 * Screens narrower than this (in dp) count as small.
	 */
	private static final int MIN_SCREEN_WIDTH_DP = 360;

	public static int dpToPx(int dp) {
		return dpToPx(ImmoUtils.getContext(), dp);
	}

	public static int dpToPx(Context context, int dp) {
		return UtilsDisplay.INSTANCE.dpToPx(context, dp);
	}

	public static float pxToDp(Context context, int px) {
		return UtilsDisplay.INSTANCE.pxToDp(context, px);
	}

	public static float dimenToDp(Context context, int dimen) {
		return UtilsDisplay.INSTANCE.dimenToDp(context, dimen);
	}

	public static int getDisplayWidth(Context context) {
		return UtilsDisplay.INSTANCE.getDisplayWidth(context);
	}

	public static int getDisplayHeight(Context context) {
		return UtilsDisplay.INSTANCE.getDisplayHeight(context);
	}

	/**
	 * Width available to the app window, in pixels (without system decorations).
	 */
	public static int getAppScreenWidth(Context context) {
		return dpToPx(context, UtilsDisplay.INSTANCE.getConfiguration(context).screenWidthDp);
	}

	public static boolean displayIsSmallThenMinimum(Context context) {
		return UtilsDisplay.INSTANCE.getConfiguration(context).screenWidthDp < MIN_SCREEN_WIDTH_DP;
	}

	/**
	 * @return x and y of the view on the screen
	 */
	public static int[] getPositionOf(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location;
	}

	/**
	 * Height the bitmap takes when scaled to the display width.
	 *
	 * @param density       whether the bitmap size is in dp and is first converted to pixels
	 * @param excludeWidth  pixels of the display width not given to the bitmap
	 */
	public static int scaleBitmapHeight(Context context, Bitmap bitmap, boolean density, int excludeWidth) {
		float width = bitmap.getWidth();
		float height = bitmap.getHeight();
		if (density) {
			width = dpToPx(context, (int) width);
			height = dpToPx(context, (int) height);
		}
		if (width <= 0) {
			return (int) height;
		}
		int targetWidth = getDisplayWidth(context) - excludeWidth;
		return Math.round(height * targetWidth / width);
	}

	public static void keyboardHide(Activity activity) {
		UtilsKeyboard.INSTANCE.hide(activity);
	}

	public static void keyboardHide(Activity activity, View view) {
		UtilsKeyboard.INSTANCE.hide(activity, view);
	}

	public static void keyboardShow(Activity activity, View view) {
		UtilsKeyboard.INSTANCE.show(activity, view);
	}

	public static void setStatusBarColor(Activity activity, int color) {
		UtilsStatusBar.INSTANCE.setColor(activity, color);
	}

	/**
	 * Colours the status bar of a window of the activity (a dialog's), keeping the activity's
	 * light/dark icons.
	 */
	public static void setStatusBarColor(Activity activity, Window window, int color) {
		if (window == null || !UtilsStatusBar.INSTANCE.isSupportChanges()) {
			return;
		}
		window.getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility()
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(color);
	}
}
