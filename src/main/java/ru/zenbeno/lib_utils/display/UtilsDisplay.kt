/*
 * Converts between dp, sp, pixels and dimension resources using the context's display metrics, and
 * reads the screen size and configuration to tell whether the device is a tablet and how it is
 * oriented. Each call reads metrics or configuration fresh from the context's resources, so
 * results follow the current configuration and nothing is cached. Width comes straight from the
 * metrics in pixels. Height instead comes from the configuration's screenHeightDp, converted back
 * to pixels through dpToPx.
 */
package ru.zenbeno.lib_utils.display

import android.content.Context
import android.content.res.Configuration
import android.util.DisplayMetrics
import androidx.annotation.DimenRes

import ru.zenbeno.lib_utils.logs.UtilsLog

@Suppress("unused")
object UtilsDisplay {
	private val TAG = UtilsDisplay::class.java.simpleName

	fun getMetrics(context: Context): DisplayMetrics {
		return context.resources.displayMetrics
	}

	fun getDensity(context: Context): Float {
		return getMetrics(context).density
	}

	fun getScaledDensity(context: Context): Float {
		return getMetrics(context).scaledDensity
	}

	/**
	 * The product is truncated toward zero, not rounded: 3 dp at density 2.625 gives 7.875, which
	 * is returned as 7.
	 */
	fun dpToPx(context: Context, dp: Int): Int {
		return (dp * getDensity(context)).toInt()
	}

	/**
	 * getDimensionPixelSize rounds the resource to whole pixels before the division, so the dp
	 * result can differ slightly from the value declared in the resource.
	 */
	fun dimenToDp(context: Context, @DimenRes dimen: Int): Float {
		return getDimenPixels(context, dimen).toFloat() / getDensity(context)
	}

	fun pxToDp(context: Context, px: Int): Float {
		return px / getDensity(context)
	}

	fun dimenToSp(context: Context, @DimenRes dimen: Int): Float {
		return pxToSp(context, getDimenPixels(context, dimen))
	}

	/**
	 * scaledDensity includes the user's font scale: at density 2 and font scale 1.5, a 30 px value
	 * gives 10 sp.
	 */
	fun pxToSp(context: Context, px: Int): Float {
		return px / getScaledDensity(context)
	}

	private fun getDimenPixels(context: Context, @DimenRes dimen: Int): Int {
		return context.resources.getDimensionPixelSize(dimen)
	}

	fun getDisplayWidth(context: Context): Int {
		return getMetrics(context).widthPixels
	}

	/**
	 * The margin is subtracted once for each side: a 16 dp margin at density 2 is 32 px, so 1080
	 * px becomes 1016. The result goes negative if the margins exceed the width.
	 */
	fun getDisplayWidth(context: Context, @DimenRes excludeMargin: Int): Int {
		val margin = getDimenPixels(context, excludeMargin)
		return getDisplayWidth(context) - (margin * 2)
	}

	fun getDisplayHeight(context: Context): Int {
		// The dp height is truncated to pixels by dpToPx; any exception is logged and 0 is
		// returned.
		return try {
			dpToPx(context, getConfiguration(context).screenHeightDp)
		} catch (e: Exception) {
			UtilsLog.e(TAG,"Undefined display height!",e)
			0
		}
	}

	/**
	 * @see #getDisplayHeight(Context)
	 * @param excludeHeight Pixels to subtract from the display height
	 * @return Display height in Pixels
	 */
	fun getDisplayHeight(context: Context, excludeHeight: Int): Int {
		// The result can be negative when excludeHeight is larger than the height, including when
		// the lookup failed and returned 0.
		return getDisplayHeight(context) - excludeHeight
	}

	fun getConfiguration(context: Context): Configuration = context.resources.configuration

	fun isTablet(context: Context): Boolean {
		// Masking keeps only the size bits, so both large and xlarge layouts count as a tablet.
		val screenLayout = getConfiguration(context).screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
		return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE
	}

	fun isLandscape(context: Context): Boolean {
		return getConfiguration(context).orientation == Configuration.ORIENTATION_LANDSCAPE
	}

	fun isPortrait(context: Context): Boolean {
		// Any orientation other than landscape, including undefined, is reported as portrait.
		return !isLandscape(context)
	}

	fun isTabletLandscape(context: Context): Boolean {
		return isTablet(context) && isLandscape(context)
	}

	fun isTabletPortrait(context: Context): Boolean {
		return isTablet(context) && isPortrait(context)
	}
}
