/*
 * Activity extensions for hiding and showing the soft keyboard, setting
 * resize-with-hidden-keyboard input mode, and checking that both phone and microphone permissions
 * are held.
 */
package ru.telvolin.connect.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import ru.telvolin.connect.helpers.HelperPermissions

fun Activity.hideKeyboard() {
    val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    var view = this.currentFocus
    // With nothing focused, a new unattached View stands in so hideSoftInputFromWindow still
    // receives a token, though that token is null.
    if (view == null) { view = View(this)}
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

fun Activity.showKeyboard(view: View) {
    val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    view.let { imm.showSoftInput(it, 0) }
}

fun Activity.setSoftInputAdjustResize() {
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
}

fun Activity.getCallPermissions(): Boolean {
    return HelperPermissions.hasPhonePermission(this)
            && HelperPermissions.hasMicrophonePermission(this)
}
