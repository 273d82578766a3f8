/*
 * Draws a countdown timer as a circular ring that shrinks toward the top, with the remaining
 * seconds centered inside it. onMeasure derives the side, center, radius and text size that onDraw
 * uses, so the view draws nothing useful until it has been measured. start runs a ValueAnimator
 * from 360 down to 0 degrees. On every frame it hands the current angle and the remaining seconds
 * to changeTimer, which stores them and invalidates so onDraw repaints. changeColor recolors the
 * ring and the text together.
 */
package com.example.streamtest

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

open class TimerView: View {

    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet?)
            : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int)
            : super(context, attrs, defStyle)

    private var paint = Paint()
    private var textPaint = Paint()
    private var bounds = Rect()
    /**
     * Angles follow the Canvas convention, where 0 is three o'clock and angles grow clockwise, so
     * 270 is the top and the initial 360 sweep draws a full circle.
     */
    private var startAngle = 270f
    private var sweepAngle = 360f
    private var size = 0
    private val strokeWidth = 5f
    private var time = "5"

    private fun setSize(value: Int) {
        size = value
        // The text height is 60% of the square's side, so a 200 px view gets 120 px digits.
        textPaint.setTextSize((value * 0.6).toFloat())
        invalidate()
    }

    private var centerX = 0
    private var centerY = 0
    private var radius = 0f

    init {
        paint.color = Color.BLACK
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true

        textPaint.color = Color.BLACK
        textPaint.textSize = (size * 0.6).toFloat()
        textPaint.style = Paint.Style.FILL
        textPaint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas?) {
        val oval = RectF()
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius)
        canvas?.drawArc(oval, startAngle, sweepAngle, false, paint)

        // The glyph bounds give the digits' real height, which is needed to centre them
        // vertically.
        textPaint.getTextBounds(time, 0, time.length, bounds)

        // The x position subtracts half the measured width, and the baseline drops half the glyph
        // height below the centre.
        canvas?.drawText(time, centerX - textPaint.measureText(time) / 2,
            centerY.toFloat() + bounds.height() / 2, textPaint)
    }

    // The arc always ends at the top of the circle and shrinks as endAngle decreases.
    private fun changeTimer(endAngle: Float, time: String) {
        this.time = time
        // For endAngle 90, start is 180 and the sweep is 90, covering nine o'clock to twelve.
        startAngle = 270 - endAngle
        sweepAngle = endAngle
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        setSize(min(measuredHeight, measuredWidth))
        centerX = measuredWidth / 2;
        centerY = measuredHeight / 2;
        // Subtracting the stroke keeps the centred 5 px line inside the view: for size 100 the
        // radius is 47.5, so the outer edge reaches 50.
        radius = (size - strokeWidth) / 2
    }

    fun start(duration: Long) {
        val anim = ValueAnimator.ofFloat(360f, 0f)
        anim.duration = duration
        // The two terms are divided separately, so duration 5000 with play time 2300 ms shows 5 -
        // 2 = 3.
        anim.addUpdateListener { animation ->
            // Shows the remaining whole seconds in the center.
            changeTimer(
                animation.animatedValue as Float,
                ((anim.duration / 1000) -
                        animation.currentPlayTime / 1000).toString()
            )
        }
        anim.start()
    }

    fun changeColor(color: Int)  {
        paint.color = color
        textPaint.color = color
        invalidate()
    }
}
