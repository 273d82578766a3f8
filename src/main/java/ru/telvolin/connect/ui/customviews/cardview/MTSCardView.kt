/*
 * A card container that styles itself each time it is attached: 16dp corners and elevation, a fill
 * colour chosen by a white or grey state, and for white a half-transparent rounded outline that
 * shapes the shadow. The state can be changed at runtime through setCardViewBackgroundState, which
 * restyles the card at once. It is saved across recreation as an ordinal in MTSCardViewSavedState.
 * A touch plays a short shrink-and-restore scale animation on top of normal CardView touch
 * handling.
 */
package ru.telvolin.connect.ui.customviews.cardview

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Outline
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewOutlineProvider
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import ru.zenbeno.lib_utils.display.UtilsDisplay
import ru.telvolin.connect.R

open class MTSCardView : CardView {
    /**
     * Assigning this directly only changes the stored value; the colour and outline follow the
     * next time setCardBackground runs, either on attach or through setCardViewBackgroundState.
     */
    var backgroundState = MTSCardViewBackgroundState.WHITE

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Styling is redone on every attach, so a card that is detached and reattached picks up
        // the current backgroundState.
        setCardViewParams()
        setCardBackground()
    }

    // Устанавливаем радиус в 16dp, тени в 16dp и включаем clipToOutline
    private fun setCardViewParams() {
        radius = UtilsDisplay.dpToPx(context, 16).toFloat()
        clipToOutline = true
        cardElevation = UtilsDisplay.dpToPx(context, 16).toFloat()
    }

    // Устанавливаем цвет фона и outline в зависимости от backgroundState
    private fun setCardBackground() {
        val cardBackgroundColor = when(backgroundState) {
            MTSCardViewBackgroundState.WHITE -> ContextCompat.getColor(context, R.color.bg_secondary_elevated)
            MTSCardViewBackgroundState.GREY -> ContextCompat.getColor(context, R.color.bg_secondary)
        }
        setCardBackgroundColor(cardBackgroundColor)

        val customOutlineProvider = when(backgroundState) {
            // With no outline provider the view has no outline, so it casts no elevation shadow.
            MTSCardViewBackgroundState.GREY -> null
            MTSCardViewBackgroundState.WHITE -> object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, radius)
                    // The outline's alpha sets how opaque the shadow is drawn.
                    outline.alpha = 0.5F
                }
            }
        }

        outlineProvider = customOutlineProvider
    }

    // Устанавливаем состояние фона - белый или серый
    fun setCardViewBackgroundState(backgroundState: MTSCardViewBackgroundState) {
        this.backgroundState = backgroundState
        setCardBackground()
    }

    // Получаем текущее состояние фона
    fun getCardViewBackgroundState(): MTSCardViewBackgroundState {
        return backgroundState
    }

    /**
     * Сохраняем состояние фона
     */
    override fun onSaveInstanceState(): Parcelable {
        val savedState = MTSCardViewSavedState(super.onSaveInstanceState())
        // Stored as an ordinal, so reordering the enum constants would map older saved values to
        // other states.
        savedState.backgroundState = backgroundState.ordinal

        return savedState
    }

    /**
     * Восстанавливаем состояние фона
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is MTSCardViewSavedState) {
            super.onRestoreInstanceState(state.superState)
            // Only the field is restored; the look is applied again when setCardBackground next
            // runs.
            backgroundState = MTSCardViewBackgroundState.valueOf(state.backgroundState)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Calling super keeps normal click handling; because true is returned below, the view
        // takes the whole gesture and also receives the ACTION_UP or ACTION_CANCEL that restores
        // the scale.
        super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> scaleView(this, SHRINK_RATIO)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> scaleView(this, DEFAULT_RATIO)
            else -> {}
        }
        return true
    }

    private fun scaleView(view: View, ratio: Float) {
        // Only end values are given, so each animation starts from the current scale; releasing
        // mid-shrink grows back from wherever the card stands.
        val scaleX = PropertyValuesHolder.ofFloat("scaleX", ratio)
        val scaleY = PropertyValuesHolder.ofFloat("scaleY", ratio)

        ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY)
            .apply {
                duration = ANIMATION_DURATION
            }
            .start()
    }

}

private const val DEFAULT_RATIO = 1f

/**
 * Shrinks the card to 96% of its size, so a 200dp-wide card appears 192dp wide while pressed.
 */
private const val SHRINK_RATIO = 0.96f

private const val ANIMATION_DURATION = 200L
