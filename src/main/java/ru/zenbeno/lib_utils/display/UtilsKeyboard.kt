/*
 * Shows and hides the soft keyboard through the system InputMethodManager. Each entry point
 * returns quietly when a context, view or window token is missing, and logs any exception instead
 * of throwing. The Activity and Dialog overloads of hide look up the currently focused view and
 * pass it to hide(Context, View). hideForce builds on hide(Activity), then sets the window's soft
 * input mode and hides again using the decor view's token.
 */
package ru.zenbeno.lib_utils.display

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import ru.zenbeno.lib_utils.logs.UtilsLog

object UtilsKeyboard {
	private val TAG = UtilsKeyboard::class.java.simpleName

	fun show(context: Context?, view: View?) {
		if (context == null || view == null) {
			return
		}

		try {
			val inputManager = getInputManager(context)
			// A view that is not attached to a window has no token, and in that case nothing is
			// done.
			val windowToken = view.windowToken
			if (inputManager == null || windowToken == null) {
				return
			}

			// Input is hidden first so that the following toggle starts from the hidden state and
			// opens the keyboard.
			inputManager.hideSoftInputFromWindow(windowToken, 0)
			inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
		} catch (e: Exception) {
			UtilsLog.e(TAG, "show", e)
		}

	}

	fun hide(activity: Activity?) {
		if (activity != null) {
			// When nothing has focus, currentFocus is null and hide returns without doing
			// anything.
			hide(activity, activity.currentFocus)
		}
	}

	fun hide(dialog: Dialog?) {
		if (dialog != null) {
			hide(dialog.context, dialog.currentFocus)
		}
	}

	fun hide(context: Context?, view: View?) {
		if (context == null || view == null) {
			return
		}

		try {
			val inputManager = getInputManager(context)
			val windowToken = view.windowToken
			if (inputManager == null || windowToken == null) {
				return
			}

			inputManager.hideSoftInputFromWindow(windowToken, 0)
		} catch (e: Exception) {
			UtilsLog.e(TAG, "hide", e)
		}

	}

	fun hideForce(activity: Activity?) {
		try {
			hide(activity)
			if (activity != null) {
				// ALWAYS_HIDDEN keeps the keyboard closed when the window regains focus. Hiding
				// through the decor view token also covers the case where no view held focus.
				activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
				val inputManager = getInputManager(activity)
				inputManager?.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
			}
		} catch (e: Exception) {
			UtilsLog.e(TAG, "hideForce", e)
		}

	}

	/**
	 * The cast throws if the service is not an InputMethodManager; every caller makes this call
	 * inside its try block.
	 */
	private fun getInputManager(context: Context): InputMethodManager {
		return context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
	}
}
