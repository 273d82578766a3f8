package ru.telvolin.connect.ui.customviews

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

/**
 * Round avatar with two states: 1 shows the initials of [text] on the avatar colour (or gradient),
 * 2 shows the image.
 */
class CustomCircleAvatarImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CircleImageView(context, attrs, defStyleAttr) {

    private val painter = AvatarPainter(this)

    var state: Int = STATE_IMAGE
        set(value) {
            field = value
            invalidate()
        }

    var text: String?
        get() = painter.text
        set(value) {
            painter.text = value
            invalidate()
        }

    var avatarBackgroundColor: Int
        get() = painter.backgroundColor
        set(value) {
            painter.backgroundColor = value
            painter.gradient = null
            invalidate()
        }

    fun setAvatarBackgroundGradient(startColor: Int, endColor: Int) {
        painter.gradient = intArrayOf(startColor, endColor)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (state == STATE_INITIALS) painter.drawInitials(canvas) else super.onDraw(canvas)
    }

    companion object {
        const val STATE_INITIALS = 1
        const val STATE_IMAGE = 2
    }
}
