/*
 * Resets the voice-recording panel when its animation ends. The waveform container's horizontal
 * shift and the record panel's vertical shift return to zero, and then the panel and the record
 * circle are hidden.
 */
package ru.telvolin.connect.blocks

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import ru.telvolin.connect.utils.setGone

internal class BlockMessengerChatInputRecordingAnimatorListener(input: BlockMessengerChatInput) : AnimatorListenerAdapter() {

    private val input: BlockMessengerChatInput

    init {
        this.input = input
    }


    override fun onAnimationEnd(animation: Animator) {
        input.waveformViewContainer.translationX = 0f

        input.recordPanel.translationY = 0f

        input.recordPanel.setGone()
        input.recordCircle.setGone()
    }
}
