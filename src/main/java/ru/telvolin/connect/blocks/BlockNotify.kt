/*
 * Controls a notification strip that reports an oversized file. Its text is filled once at
 * construction with the configured share-size limit. showError slides the strip up into view, and
 * hideError slides it down and then removes it. isOpen reads the visibility these two methods set.
 */
package ru.telvolin.connect.blocks

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import ru.tormevex.utils.resources.UtilResources
import ru.telvolin.connect.R
import ru.telvolin.connect.logic.controllers.ControllerSettings

class BlockNotify(
        val blockView: View
): ABlock(blockView) {

    init {
        blockView.findViewById<TextView>(R.id.notifyText)?.let { textView ->

            var string = UtilResources.getString(R.string.error_file_too_big_description)
            // Divides the limit by 1024 × 1024 before it goes into the format string, so a setting
            // of 10485760 appears as 10.
            string = String.format(string, ControllerSettings.getMaxFileSizeShare() / (1024 * 1024))

            textView.text = string
        }
    }

    fun showError() {

        // Made visible before the animation starts so the slide-up is drawn.
        blockView.visibility = View.VISIBLE

        val slide_up = AnimationUtils.loadAnimation(activity, R.anim.up_from_bottom)
        slide_up.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {}
        })

        blockView.startAnimation(slide_up)

    }

    fun hideError() {

        val slide_down = AnimationUtils.loadAnimation(activity, R.anim.down_from_top)
        slide_down.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationRepeat(animation: Animation) {}

            // Visibility changes only after the slide-down ends, so isOpen still returns true
            // while it plays.
            override fun onAnimationEnd(animation: Animation) {
                blockView.visibility = View.GONE
            }
        })

        blockView.startAnimation(slide_down)

    }

    /**
     * INVISIBLE also counts as open; only GONE returns false.
     */
    fun isOpen(): Boolean {
        return blockView.visibility != View.GONE
    }
}
