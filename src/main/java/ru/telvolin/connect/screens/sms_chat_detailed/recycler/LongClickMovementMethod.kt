/*
 * Extends LinkMovementMethod so that LongClickableSpan spans in a TextView get both a click and a
 * long click. On down over such a span it selects the span's text and posts a delayed long click.
 * On up it cancels that post and fires the normal click only if the long click has not already
 * run, and a cancel just removes the pending post. Touches that are not over a LongClickableSpan
 * fall through to the superclass. The handler is set only by the companion getter, so an instance
 * built with the constructor never schedules long clicks.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.recycler

import android.os.Handler
import android.os.Looper
import android.text.Layout
import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod
import android.view.MotionEvent
import android.widget.TextView

/**
 * Custom MovementMethod with extra functionality to handle long clicks on embedded ClickableSpans.
 * Setting this MovementMethod enables long click handling through LongClickableSpan. Example usage:
 *
 *
 * myTextView.movementMethod = LongClickMovementMethod.instance
 *
 */
class LongClickMovementMethod : LinkMovementMethod() {

    /**
     * The instance is shared, so this flag and any pending post are shared by every TextView that
     * uses it.
     */
    private var isLongPressed = false

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        if (action == MotionEvent.ACTION_CANCEL) {
            longClickHandler?.removeCallbacksAndMessages(null)
        }

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            var x = event.x.toInt()
            var y = event.y.toInt()

            // Maps the touch into text-layout coordinates by removing padding and adding scroll;
            // for example, x=120 with paddingLeft 16 and scrollX 0 gives 104.
            x -= widget.totalPaddingLeft
            y -= widget.totalPaddingTop

            x += widget.scrollX
            y += widget.scrollY

            val layout: Layout = widget.layout
            val line: Int = layout.getLineForVertical(y)
            val start: Int = layout.getOffsetForHorizontal(line, x.toFloat())

            // Only spans that cover the touched character offset count, and the first one found
            // handles the event.
            val linkSpans = buffer.getSpans(start, start, LongClickableSpan::class.java)
            if (linkSpans.isNotEmpty()) {
                if (action == MotionEvent.ACTION_UP) {
                    longClickHandler?.removeCallbacksAndMessages(null)
                    // The click is suppressed when the long click has already fired. The flag
                    // resets on every up.
                    if (!isLongPressed) linkSpans[0].onClick(widget)
                    isLongPressed = false
                } else {
                    Selection.setSelection(
                        buffer,
                        buffer.getSpanStart(linkSpans[0]),
                        buffer.getSpanEnd(linkSpans[0])
                    )
                    // The long click fires 250 ms after down, unless an up or a cancel
                    // removes it first.
                    longClickHandler?.postDelayed(
                        {
                            linkSpans[0].onLongClick(widget)
                            isLongPressed = true
                        },
                        LONG_CLICK_TIME
                    )
                }
                // Consuming the event keeps LinkMovementMethod from handling the same touch again.
                return true
            }
            if (action == MotionEvent.ACTION_UP) {
                // An up outside any span still clears a pending long click and the flag, so the
                // next gesture starts clean.
                longClickHandler?.removeCallbacksAndMessages(null)
                isLongPressed = false
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }

    /**
     * Posts to the main looper; removeCallbacksAndMessages(null) is safe here because only this
     * class posts to this handler.
     */
    private var longClickHandler: Handler? = null

    companion object {
        private const val LONG_CLICK_TIME: Long = 250
        private var sInstance: LongClickMovementMethod? = null

        val instance: MovementMethod?
            get() {
                // Created on first access together with its handler, and every later access
                // returns that same object.
                if (sInstance == null) {
                    sInstance = LongClickMovementMethod()
                    sInstance!!.longClickHandler = Handler(Looper.getMainLooper())
                }
                return sInstance
            }
    }
}
