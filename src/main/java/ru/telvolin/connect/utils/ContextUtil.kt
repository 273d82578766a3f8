/*
 * Helpers that show short toasts and load drawables and colors through ContextCompat, from either
 * a Context or a Fragment.
 */
package ru.telvolin.connect.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

internal fun Context.toast(message: CharSequence) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

internal fun Context.toast(@StringRes stringRes: Int) {
    Toast.makeText(this, stringRes, Toast.LENGTH_SHORT).show()
}

/**
 * Returns null and shows nothing when the fragment has no context, for instance when it is not
 * attached.
 */
internal fun Fragment.toast(message: CharSequence) = context?.toast(message)

internal fun Fragment.toast(@StringRes stringRes: Int) = context?.toast(stringRes)

/**
 * Throws a NullPointerException if ContextCompat returns no drawable for the id.
 */
internal fun Context.getCompatDrawable(@DrawableRes drawableRes: Int): Drawable {
    return ContextCompat.getDrawable(this, drawableRes)!!
}

internal fun Context.getCompatColor(@ColorRes colorRes: Int): Int {
    return ContextCompat.getColor(this, colorRes)
}
