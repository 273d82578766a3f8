/*
 * Reads and changes the status bar colour and the light-icon flag of an activity or dialog window,
 * and reports the status bar height from a platform dimension resource. Flags that exist only on
 * newer API levels are resolved once in init and stay 0 on older levels, so OR-ing them in has no
 * effect there. The height is looked up once and kept in a field shared by every caller. Window
 * access is wrapped so that errors are logged and a default is returned.
 */
package ru.zenbeno.lib_utils.display

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.View
import android.view.WindowManager

import ru.zenbeno.lib_utils.logs.UtilsLog
import ru.zenbeno.lib_utils.resources.UtilsResources

/**
 * Смена цвета статус бэра
 * Смена иконок для светлого и темного фона статус бэра
 * Получение размера статус бара
 */
@Suppress("unused")
object UtilsStatusBar {
	private val TAG = UtilsStatusBar::class.java.simpleName
	private val RES_NAME_HEIGHT = "status_bar_height"
	/**
	 * Stays 0 below M; then x and 0 == 0 holds for any x, so isLight reports true on those
	 * versions.
	 */
	private var FLAG_LIGHT: Int = 0
	private var FLAG_BACKGROUNDS: Int = 0
	/**
	 * Filled on the first getHeight call; later calls return it and ignore the context they are
	 * given.
	 */
	private var height: Int? = null

	init {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			FLAG_LIGHT = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			FLAG_BACKGROUNDS = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
		}
	}

	/**
	 * Можно ли менять цвет статус бара
	 */
	fun isSupportChanges(): Boolean {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
	}

	fun getHeight(context: Context): Int {
		if (height == null) {
			height = UtilsResources.getAndroidDimenPx(RES_NAME_HEIGHT, context)
		}
		return height!!
	}

	fun getColor(activity: Activity): Int {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			try {
				return activity.window.statusBarColor
			} catch (e: Exception) {
				UtilsLog.e(TAG, "getColor", e)
			}

		}
		// Returned below Lollipop and when reading the window fails.
		return 0
	}

	/**
	 * Иконки для светлого фона?
	 */
	fun isLight(activity: Activity): Boolean {
		val uiVisibility = getUiVisibility(activity)
		// The AND binds before ==, so this is true only when the light bit is set in the current
		// flags.
		return uiVisibility and FLAG_LIGHT == FLAG_LIGHT
	}

	/**
	 * Смена цвета статус бара и иконок для светлого/темного фона
	 */
	@JvmOverloads
	fun setColor(activity: Activity, color: Int, light: Boolean = isLight(activity)) {
		// When light is omitted it defaults to the current flag, so only the colour changes and
		// the icon style is kept.
		if (isSupportChanges()) {
			try {
				val window = activity.window
				if (window != null) {
					// statusBarColor only shows when the window draws the system bar background
					// and is not translucent, so both flags are adjusted before the colour is set.
					window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
					window.addFlags(FLAG_BACKGROUNDS)
					window.statusBarColor = color
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						// Posted to the decor view's queue, the change runs later on the UI thread
						// and reads the flags current at that moment. Only the light bit is set or
						// cleared; the other bits are kept.
						window.decorView.post {
							if (light) {
								window.decorView.systemUiVisibility = getUiVisibility(activity) or FLAG_LIGHT
							} else {
								window.decorView.systemUiVisibility = getUiVisibility(activity) and FLAG_LIGHT.inv()
							}
						}
					}
				}
			} catch (e: Exception) {
				UtilsLog.e(TAG, "setColor", e)
			}
		}
	}

	fun setColor(activity: Activity, dialog: Dialog, color: Int) {
		if (isSupportChanges()) {
			try {
				val window = dialog.window
				if (window != null) {
					// The flags are copied from the activity's decor view, plus LAYOUT_STABLE, so
					// the dialog takes over the activity's light-icon state instead of choosing
					// its own.
					window.decorView.systemUiVisibility = getUiVisibility(activity) or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					window.addFlags(FLAG_BACKGROUNDS)
					window.statusBarColor = color
				}
			} catch (e: Exception) {
				UtilsLog.e(TAG, "setColor", e)
			}
		}
	}

	private fun getUiVisibility(activity: Activity): Int {
		try {
			return activity.window.decorView.systemUiVisibility
		} catch (e: Exception) {
			UtilsLog.e(TAG, "getUiVisibility", e)
		}

		// Written back by callers after a failure, this 0 would clear every visibility flag.
		return 0
	}
}
