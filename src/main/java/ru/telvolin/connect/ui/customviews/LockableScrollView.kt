package ru.telvolin.connect.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

class LockableScrollView(context: Context?, attrs: AttributeSet?) : ScrollView(context, attrs) {

    // true if we can scroll (not locked)
    // false if we cannot scroll (locked)
    var isScrollable: Boolean = true
        private set

    fun setScrollingEnabled(enabled: Boolean) {
        isScrollable = enabled
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return when (ev.action) {
            // When locked, the view declines ACTION_DOWN, so it gets no further events from that
            // gesture.
            MotionEvent.ACTION_DOWN ->
                // if we can scroll pass the event to the superclass
                isScrollable && super.onTouchEvent(ev)
            else -> super.onTouchEvent(ev)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Don't do anything with intercepted touch events if we are locked
        return isScrollable && super.onInterceptTouchEvent(ev)
    }
}
