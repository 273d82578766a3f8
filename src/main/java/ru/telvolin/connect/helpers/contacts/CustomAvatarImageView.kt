package ru.telvolin.connect.helpers.contacts

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.github.abdularis.civ.CircleImageView
import ru.telvolin.connect.ui.customviews.AvatarPainter

/**
 * Round avatar with two states: 1 shows the initials of [text] on the avatar colour (or gradient),
 * 2 shows the image. A stroke colour other than 0 draws a ring around it.
 */
open class CustomAvatarImageView @JvmOverloads constructor(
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

    fun setStrokeColor(color: Int) {
        painter.strokeColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (state == STATE_INITIALS) painter.drawInitials(canvas) else super.onDraw(canvas)
        painter.drawStroke(canvas)
    }

    companion object {
        const val STATE_INITIALS = 1
        const val STATE_IMAGE = 2
    }
}
