/*
 * A NestedScrollView that reports vertical drag distance to a listener during a touch sequence and
 * signals when it has been scrolled to the bottom. onTouchEvent records where a touch starts,
 * turns each move into an offset from that point plus a move count, and resets both on up or
 * cancel. Callers can replace the interception decision, mute the move reports, or turn off
 * scrolling while still getting the reports.
 */
package ru.telvolin.connect.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class NestedScrollViewWithOnTouchOverload : NestedScrollView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Raw screen Y where the current touch began; 0 means no starting point has been recorded yet.
     */
    private var onTouchY: Float = 0.0f

    private var tempTranslationY: Float = 0.0f
    /**
     * When this is set and returns a non-null value, that value replaces the default interception
     * decision; a null return falls back to NestedScrollView.
     */
    var onInterceptTouchEvent: ((MotionEvent?) -> Boolean?)? = null

    private var eventNumber = 0
    private var currentTranslationY = 0.0f



    var onTouchEvent: ((eventType: Int, tempTranslationY: Float, eventNumber: Int) -> Unit)? =
        null
        set(value) {
            // Clearing the listener also lifts any muting, so the next listener starts with move
            // reports on.
            if (value == null) {
                ignoreListenerWhileTouch = false
            }
            field = value
        }

    /**
     * When false, touches are consumed without scrolling, but the drag reports below are still
     * made.
     */
    var isScrollEnable: Boolean = true

    /**
     * Mutes only the move reports; the up report is always sent, and this flag is cleared on up or
     * cancel.
     */
    private var ignoreListenerWhileTouch: Boolean = false
    var onBottomScroll: (() -> Unit)? = null

    fun getIgnoreListenerWhileTouch(): Boolean {
        return ignoreListenerWhileTouch
    }

    fun setIgnoreListenerWhileTouch(ignoreListenerWhileTouch: Boolean) {
        this.ignoreListenerWhileTouch = ignoreListenerWhileTouch
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return onInterceptTouchEvent?.invoke(event) ?: super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let { event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                onTouchY = event.rawY
            }
            if (event.action == MotionEvent.ACTION_MOVE) {

                eventNumber++

                if (onTouchY == 0.0f) {
                    // A move with no recorded start, such as when the down event went elsewhere,
                    // takes its own position as the start, so its offset is 0.
                    onTouchY = event.rawY
                }
                // Example: a down at rawY 500 and a first move at 620 give an offset of 120 with
                // eventNumber 1; dragging upward gives negative offsets.
                tempTranslationY = event.rawY - onTouchY
                if (!getIgnoreListenerWhileTouch()) {
                    onTouchEvent?.invoke(event.action, tempTranslationY, eventNumber)
                }
            }
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                // The state is reset before the report, so on release the listener always receives
                // offset 0 and count 0.
                tempTranslationY = 0.0f
                onTouchY = 0.0f
                eventNumber = 0
                setIgnoreListenerWhileTouch(false)
                // Both release and cancel are reported as ACTION_UP
                onTouchEvent?.invoke(MotionEvent.ACTION_UP, tempTranslationY, eventNumber)
            }
        }
        return if (isScrollEnable) super.onTouchEvent(ev) else true
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // Zero only when the last child's bottom edge meets the visible bottom: child bottom 2000,
        // height 800, scrollY 1200 gives 0. At that point onBottomScroll is invoked as well as
        // the scroll-change listeners.
        val diff = (getChildAt(childCount - 1).bottom - (height + scrollY))
        if (diff == 0) {
            onBottomScroll?.invoke()
        }
        super.onScrollChanged(l, t, oldl, oldt)
    }
}
