/*
 * Drives a panel of actions that slides in over a dimming background. showFunctions and
 * hideFunctions switch between two constraint sets under an automatic transition, while one shared
 * animator fades the background and turns the open indicator. Each action button runs its callback
 * and then hides the panel. isAnimationRunning ignores taps while the animator runs and for
 * POST_ANIMATION_DELAY afterwards.
 */
package ru.telvolin.connect.blocks

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.TransitionManager
import ru.telvolin.connect.R

class BlockTopFunctions(val root: ConstraintLayout, val openIndicator: ImageView) : ABlock(root) {

    private var rootSet = ConstraintSet()
    private var functionsShowSet = ConstraintSet()
    private val ANIMATION_DURATION = 300L
    internal val POST_ANIMATION_DELAY = 100L

    var onDisableNotificationClick: (() -> Unit)? = null
    var onAboutContactClick: (() -> Unit)? = null
    var onSearch: (() -> Unit)? = null

    var isShow = false

    /**
     * Must run before isShow changes. From hidden it plays forward: alpha goes from 0 to 1 and the
     * indicator from 0 to 180 degrees. From shown it reverses back to 0.
     */
    private fun startAnimations() {
        if (isShow) {
            animation.reverse()
        } else {
            animation.start()
        }
    }

    /**
     * Created on first show or hide and reused for both directions. At a value of 0.5, the
     * background alpha is 0.5 and the indicator is at 90 degrees.
     */
    private val animation by lazy {
        val changeAlphaAnimator = ValueAnimator.ofFloat(0f, 1f)
        changeAlphaAnimator.duration = ANIMATION_DURATION
        changeAlphaAnimator.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Float
            root.findViewById<View>(R.id.background_box).alpha = animatedValue
            openIndicator.rotation = animatedValue * 180f
        }
        changeAlphaAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                isAnimationRunning = true
                super.onAnimationStart(animation)
            }

            override fun onAnimationEnd(animation: Animator) {
                val handler = Handler()
                // Keeps taps blocked for 100 ms after the end, so a tap that lands just as the
                // transition finishes is still ignored.
                handler.postDelayed({ isAnimationRunning = false}, POST_ANIMATION_DELAY)
                super.onAnimationEnd(animation)
            }
        })
        return@lazy changeAlphaAnimator
    }
    internal var isAnimationRunning = false

    init {
        // rootSet records the layout as inflated, with the panel hidden. functionsShowSet starts
        // as a copy of it.
        rootSet.clone(root)
        functionsShowSet.clone(rootSet)
        // Id 0 is ConstraintSet.PARENT_ID. Linking both top and bottom with vertical bias 0 places
        // functions_box against the parent's top.
        functionsShowSet.connect(root.findViewById<ConstraintLayout>(R.id.functions_box).id, ConstraintSet.TOP, 0, ConstraintSet.TOP)
        functionsShowSet.connect(root.findViewById<ConstraintLayout>(R.id.functions_box).id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)
        functionsShowSet.setVerticalBias(root.findViewById<ConstraintLayout>(R.id.functions_box).id, 0f)

        root.findViewById<TextView>(R.id.disable_notifications).setOnClickListener {
            if (!isAnimationRunning) {
                onDisableNotificationClick?.invoke()
                hideFunctions()
            }
        }

        root.findViewById<TextView>(R.id.about_contact).setOnClickListener {
            if (!isAnimationRunning) {
                onAboutContactClick?.invoke()
                hideFunctions()
            }
        }

        root.findViewById<TextView>(R.id.search).setOnClickListener {
            if (!isAnimationRunning) {
                onSearch?.invoke()
                hideFunctions()
            }
        }

        root.findViewById<View>(R.id.background_box).setOnTouchListener { _, event ->
            if (!isAnimationRunning) {
                // Only a press on the background closes an open panel. performClick still runs on
                // the block's view, and returning false passes the event on to other handlers.
                if (event.action == MotionEvent.ACTION_DOWN && isShow) {
                    hideFunctions()
                }
                view.performClick()
            }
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
