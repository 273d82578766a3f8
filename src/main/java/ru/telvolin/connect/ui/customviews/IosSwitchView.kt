package ru.telvolin.connect.ui.customviews

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

/**
 * Switch in the iOS manner: a white thumb on a green track when on, on a track of the off colour
 * when off.
 */
open class IosSwitchView(context: Context, attrs: AttributeSet?) : SwitchCompat(context, attrs) {

    private val colorOn = Color.parseColor("#4CD964")
    private var colorOff = Color.parseColor("#E5E5EA")

    init {
        thumbTintList = ColorStateList.valueOf(Color.WHITE)
        applyTrackColors()
    }

    fun setColorOff(color: Int) {
        colorOff = color
        applyTrackColors()
    }

    private fun applyTrackColors() {
        trackTintList = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
            intArrayOf(colorOn, colorOff)
        )
    }
}
