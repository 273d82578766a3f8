package ru.telvolin.connect.utils

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

fun View.setVisible() {
    visibility = View.VISIBLE
}

fun View.setGone() {
    visibility = View.GONE
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE

fun View.isGone(): Boolean = visibility == View.GONE

/**
 * VISIBLE when [show] is true, GONE otherwise.
 */
fun View.show(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}

@JvmName("setVisibleView")
fun setVisible(view: View) = view.setVisible()

@JvmName("setGoneView")
fun setGone(view: View) = view.setGone()

@JvmName("showView")
fun show(view: View, show: Boolean) = view.show(show)

/**
 * Puts [drawableRes] at the end of the text, or removes the end drawable when [show] is false.
 */
fun TextView.showDrawableEnd(show: Boolean, @DrawableRes drawableRes: Int = 0) {
    val drawable = if (show && drawableRes != 0) ContextCompat.getDrawable(context, drawableRes) else null
    val drawables = compoundDrawablesRelative
    setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], drawable, drawables[3])
}

/**
 * Sets the same listener on every view the group references.
 */
fun Group.setAllOnClickListener(listener: View.OnClickListener?) {
    referencedIds.forEach { id ->
        rootView.findViewById<View>(id)?.setOnClickListener(listener)
    }
}

fun addRightMargin16(view: View) {
    val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.rightMargin = (16 * view.resources.displayMetrics.density).toInt()
    view.layoutParams = params
}

fun log(tag: String = "ConnectLog", msg: String) {
    Log.d(tag, msg)
}
