/*
 * Shows a sticky-notes panel and stores true under STICKY_NOTES_KEY through SpController. The user
 * closes it by swiping down or by tapping close or the main action. The touch listener and
 * animateTo share three fields. A press records the finger's raw Y and the starting offset, moves
 * shift the panel by the finger's distance, and release animates the panel either back into place
 * or out of view. Each animation starts from currentTranslationY, and the dialog dismisses when an
 * animation ends anywhere but zero.
 */
package ru.telvolin.connect.dialogfragments.stickynotes

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.MotionEvent

import androidx.fragment.app.FragmentManager

import kotlinx.android.synthetic.main.sticky_notes_dialog_layout.*

import ru.telvolin.connect.R
import ru.telvolin.connect.dialogfragments.BaseDialogFragment
import ru.telvolin.connect.utils.SpController

class StickyNotesDialog : BaseDialogFragment(true) {

    override val layout = R.layout.sticky_notes_dialog_layout

    companion object {

        private val KEY = StickyNotesDialog::class.java.simpleName
        val STICKY_NOTES_KEY = "STICKY_NOTES_KEY"

        fun initAndShow(fragmentManager: FragmentManager) = getInstance().apply {
            show(fragmentManager, KEY)
        }

        fun getInstance(
        ): StickyNotesDialog {
            return StickyNotesDialog()
        }
    }

    private val sp by lazy {
        SpController(requireContext())
    }

    override fun onViewPrepare() {
        sp.put(STICKY_NOTES_KEY, true)
        // Back presses and outside taps are disabled, so the panel closes only through the swipe
        // and the two buttons.
        isCancelable = false

        close.setOnClickListener {
            animateTo(content_root.height.toFloat())
        }
        action_main.setOnClickListener {
            animateTo(content_root.height.toFloat())
        }
        content_root.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                onTouchY = event.rawY
                tempTranslationY = currentTranslationY
            }
            if (event.action == MotionEvent.ACTION_MOVE) {
                // The offset is measured from where the gesture began, not from the previous
                // frame. Drags above the resting position are clamped to zero.
                tempTranslationY = currentTranslationY + event.rawY - onTouchY
                if (tempTranslationY > 0) {
                    content_root.translationY = tempTranslationY
                    // The panel fades with distance: at a height of 1000 and an offset of 500,
                    // alpha is 0.5.
                    content_root.alpha = 1 - tempTranslationY / content_root.height
                } else {
                    tempTranslationY = 0f
                }
            }
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                currentTranslationY = tempTranslationY
                // A release past 35% of the height closes the panel. At a height of 1000, an
                // offset of 400 slides it out and dismisses, while an offset of 300 springs it
                // back to 0.
                if (currentTranslationY > content_root.height * 0.35) {
                    animateTo(content_root.height.toFloat())
                } else {
                    animateTo(0f)
                }

            }
            true
        }
    }

    private var animator: ValueAnimator? = null
    private val ANIMATION_DURATION = 300L
    private var tempTranslationY = 0f
    private var onTouchY = 0f
    private var currentTranslationY = 0f

    fun animateTo(toPosition: Float) {
        animator = ValueAnimator.ofFloat(currentTranslationY, toPosition).apply {
            duration = ANIMATION_DURATION
            addUpdateListener {
                currentTranslationY = animatedValue as Float
                content_root.translationY = currentTranslationY
                content_root.alpha = 1 - currentTranslationY / content_root.height
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // Only an animation that returns the panel to zero keeps the dialog open.
                    if (currentTranslationY != 0f) dismiss()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            start()
        }
    }

    override fun onDestroy() {
        animator?.cancel()
        super.onDestroy()
    }
}
