/*
 * Helpers for a message item view. One swaps an outgoing message's background between a default
 * and a pressed color depending on whether a popup is shown. The other tells whether a touch lands
 * on the visible error group or the message text. Both read only the view's current state and keep
 * nothing between calls.
 */
package ru.telvolin.connect.utils

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import ru.telvolin.connect.R

@ColorRes
private val outMsgDefaultColor: Int = R.color.custom_color_ebony_clay
@ColorRes
private val outMsgPressedColor: Int = R.color.deep_blue

fun View.changeOutgoingMsgBgColor(context: Context, isPopupVisible: Boolean) {
    // Opening the popup goes from default to pressed and closing goes back. The color changes only
    // if the background currently shows colorFrom, so repeating a call changes nothing.
    @ColorRes val colorFrom =
        if (isPopupVisible) outMsgDefaultColor else outMsgPressedColor
    @ColorRes val colorTo =
        if (isPopupVisible) outMsgPressedColor else outMsgDefaultColor
    val backgroundDrawable: Drawable = this.background
    val colorFromInt = ContextCompat.getColor(context, colorFrom)
    val colorToInt = ContextCompat.getColor(context, colorTo)

    if (backgroundDrawable is ShapeDrawable) {
        backgroundDrawable.apply {
            paint.takeIf { it.color == colorFromInt }?.color = colorToInt
        }
    } else if (backgroundDrawable is GradientDrawable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        backgroundDrawable.apply {
            color?.let {
                if (it.defaultColor == colorFromInt) {
                    setColor(colorToInt)
                }
            }
        }
    } else if (backgroundDrawable is ColorDrawable) {
        backgroundDrawable.apply {
            if (color == colorFromInt) {
                color = colorToInt
            }
        }
    }
}

fun View.isClickOnErrorStatus(motionEvent: MotionEvent): Boolean {
    val errorGroup = findViewById<View>(R.id.error_group)
    // When error_group is absent or isVisible() is not true, the result is false without checking
    // the message text.
    if (errorGroup?.isVisible() == true) {
        val errorGroupViewRect =
            Rect().also { rect -> errorGroup.getGlobalVisibleRect(rect) }
        val textViewRect =
            Rect().also { rect ->
                findViewById<TextView>(R.id.message_tv).getGlobalVisibleRect(rect)
            }
        // rawX and rawY are screen coordinates, the same space as getGlobalVisibleRect, and are
        // truncated to whole pixels here.
        val isTouchingError = errorGroupViewRect.contains(
            motionEvent.rawX.toInt(),
            motionEvent.rawY.toInt()
        )
        val isTouchingMsg = textViewRect.contains(
            motionEvent.rawX.toInt(),
            motionEvent.rawY.toInt()
        )
        // A touch inside either rectangle counts, so tapping the text of a message with a visible
        // error group is treated like tapping the error itself.
        return isTouchingError || isTouchingMsg
    }
    return false
}
