package ru.telvolin.connect.screens.map.copy_this_from_yandex_mapkit

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent

/**
 * The MapKit map view that also reports raw touches (for dragging the marker) and single taps to
 * the screen, while the map keeps handling its own gestures.
 */
open class MapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : com.yandex.mapkit.mapview.MapView(context, attrs) {

    private var onTouch: ((MotionEvent?) -> Unit)? = null
    private var onClick: ((MotionEvent?) -> Unit)? = null

    private val tapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            onClick?.invoke(e)
            return false
        }
    })

    fun setOnTouch(listener: (MotionEvent?) -> Unit) {
        onTouch = listener
    }

    fun setOnClick(listener: (MotionEvent?) -> Unit) {
        onClick = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        onTouch?.invoke(ev)
        ev?.let { tapDetector.onTouchEvent(it) }
        return super.dispatchTouchEvent(ev)
    }
}
