package ru.telvolin.connect.ui.customviews

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import android.view.View

/**
 * Draws what an avatar view shows without a picture: a circle in one colour or a gradient, the
 * initials of a text on it, and an optional ring.
 */
class AvatarPainter(private val view: View) {

    var text: String? = null
    var backgroundColor: Int = 0
    var gradient: IntArray? = null
    var strokeColor: Int = 0
    /** Text size in px for the initials; 0 sizes them to the circle. */
    var textSize: Float = 0f

    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = android.graphics.Color.WHITE
        textAlign = Paint.Align.CENTER
        typeface = Typeface.DEFAULT_BOLD
    }

    fun drawInitials(canvas: Canvas) {
        val radius = minOf(view.width, view.height) / 2f
        val cx = view.width / 2f
        val cy = view.height / 2f
        val colors = gradient
        circlePaint.shader = colors?.let {
            LinearGradient(0f, 0f, view.width.toFloat(), view.height.toFloat(), it[0], it[1], Shader.TileMode.CLAMP)
        }
        circlePaint.color = backgroundColor
        canvas.drawCircle(cx, cy, radius, circlePaint)
        val initials = initials(text)
        if (initials.isNotEmpty()) {
            textPaint.textSize = if (textSize > 0f) textSize else radius * 0.8f
            canvas.drawText(initials, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
        }
    }

    fun drawStroke(canvas: Canvas) {
        if (strokeColor == 0) return
        val width = 2 * view.resources.displayMetrics.density
        strokePaint.color = strokeColor
        strokePaint.strokeWidth = width
        canvas.drawCircle(view.width / 2f, view.height / 2f, minOf(view.width, view.height) / 2f - width / 2, strokePaint)
    }

    /**
     * Upper-case initials: "иван петров" gives "ИП", "иван" gives "И"; a text of up to two
     * letters ("ИП", made by the caller) is shown whole.
     */
    private fun initials(text: String?): String {
        val words = text.orEmpty().trim().split(' ').filter { it.isNotEmpty() }
        return when {
            words.size > 1 -> words.take(2).joinToString("") { it.substring(0, 1) }
            words.isEmpty() -> ""
            words[0].length <= 2 -> words[0]
            else -> words[0].substring(0, 1)
        }.uppercase()
    }
}
