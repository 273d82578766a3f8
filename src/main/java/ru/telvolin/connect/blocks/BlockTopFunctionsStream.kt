/*
 * Works like BlockTopFunctions but has only the about_contact action and no isAnimationRunning
 * guard, so taps are handled even in the middle of a transition. Showing and hiding switch between
 * the two constraint sets under an automatic transition. They also play one shared animator
 * forward or backward for the background alpha and indicator rotation.
 */
package ru.telvolin.connect.blocks

import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.TransitionManager
import ru.telvolin.connect.R

class BlockTopFunctionsStream(
    val root: ConstraintLayout,
    val openIndicator: ImageView
) : ABlock(root) {

    private var rootSet = ConstraintSet()
    private var functionsShowSet = ConstraintSet()
    private val ANIMATION_DURATION = 300L

    var onDisableNotificationClick: (() -> Unit)? = null
    var onAboutContactClick: (() -> Unit)? = null

    var isShow = false

    /**
     * Reads isShow before showFunctions or hideFunctions update it: it plays forward when the
     * panel is hidden and in reverse when it is shown.
     */
    private fun startAnimations() {
        if (isShow) {
            animation.reverse()
        } else {
            animation.start()
        }
    }

    /**
     * Built on first use. Alpha runs from 0 to 1 over 300 ms and the indicator turns by the value
     * times 180, so 0.5 gives 90 degrees.
     */
    private val animation by lazy {
        val changeAlphaAnimator = ValueAnimator.ofFloat(0f, 1f)
        changeAlphaAnimator.duration = ANIMATION_DURATION
        changeAlphaAnimator.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Float
            root.findViewById<View>(R.id.background_box).alpha = animatedValue
            openIndicator.rotation = animatedValue * 180f
        }
        return@lazy changeAlphaAnimator
    }

    init {
        // rootSet records the inflated layout as the hidden state. functionsShowSet copies it and
        // pins functions_box to the parent's top, where id 0 is ConstraintSet.PARENT_ID and the
        // bias is 0.
        rootSet.clone(root)
        functionsShowSet.clone(rootSet)
        functionsShowSet.connect(root.findViewById<ConstraintLayout>(R.id.functions_box).id, ConstraintSet.TOP, 0, ConstraintSet.TOP)
        functionsShowSet.connect(root.findViewById<ConstraintLayout>(R.id.functions_box).id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)
        functionsShowSet.setVerticalBias(root.findViewById<ConstraintLayout>(R.id.functions_box).id, 0f)

        root.findViewById<TextView>(R.id.about_contact).setOnClickListener {
            onAboutContactClick?.invoke()
            hideFunctions()
        }

        // A press on the background closes an open panel. The block view's performClick runs for
        // every event, and returning false lets the touch pass on.
        root.findViewById<View>(R.id.background_box).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN && isShow) {
                hideFunctions()
            }
            view.performClick()
            return@setOnTouchListener false
        }
    }

    fun showFunctions() {
        TransitionManager.beginDelayedTransition(root as ViewGroup) // Инициирует анимацию
        functionsShowSet.applyTo(root)
        startAnimations()
        isShow = true
    }

    fun hideFunctions() {
        TransitionManager.beginDelayedTransition(root as ViewGroup) // Инициирует анимацию
        rootSet.applyTo(root)
        startAnimations()
        isShow = false
    }
}
