/*
 * Switches a chat peer's subtitle between the phone number and a typing or recording indicator,
 * and slides the view that is now shown up into place. setUserStatusMode and animate's end
 * listener both use currentMode. The first uses it to skip repeated calls, and the second passes
 * it to onAnimationEndCallback.
 */
package ru.telvolin.connect.blocks

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import ru.telvolin.connect.R
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.setVisible

class BlockChatUserStatus(val blockView: View) : ABlock(blockView) {

    private val ANIMATION_DURATION = 100L

    enum class Mode {
        DEFAULT, TYPING, RECORDING_VOICE
    }

    var container: FrameLayout = blockView.findViewById(R.id.frame_block_user_status_container)
    val phone: TextView = blockView.findViewById(com.mts.talker.R.id.phone_number)
    val typing: LinearLayout = blockView.findViewById(com.mts.talker.R.id.linear_typing_container)
    val tv_typing: TextView = blockView.findViewById(com.mts.talker.R.id.tv_typing)
    /**
     * Starts at DEFAULT, so a first setUserStatusMode(DEFAULT) with no text does nothing and does
     * not animate.
     */
    private var currentMode = Mode.DEFAULT

    var msisdn: String? = null

    var onAnimationEndCallback: ((Mode) -> Unit)? = null

    fun setPhoneNumber(phoneNumber: String) {
        phone.text = (phoneNumber)
        msisdn = phoneNumber
        // Keeps the number hidden while a typing or recording indicator is on screen.
        if (typing.visibility != View.VISIBLE)
            setVisible(phone)
    }

    /**
     * state - mode
     * text - если задан, то устанавливается индивидуальное значение sub-title. Иначе стандартное (например, recording voice..)
     */
    fun setUserStatusMode(mode: Mode, text: String? = null) {
        // The same mode with no text is skipped. For example, TYPING followed by TYPING again does
        // nothing, but TYPING with custom text always re-applies the text and animates again.
        if (currentMode == mode && text == null) return
        currentMode = mode
        when(mode) {
            Mode.DEFAULT -> {
                setGone(typing)
                setVisible(phone)
                animate(phone)
            }
            Mode.TYPING -> {
                setGone(phone)
                setVisible(typing)
                // An empty string gets the default text, the same as null.
                tv_typing.text = if (text.isNullOrEmpty()) getResString(R.string.screen_messenger_chat_typing) else text
                animate(typing)
            }
            Mode.RECORDING_VOICE -> {
                setGone(phone)
                setVisible(typing)
                tv_typing.text = if (text.isNullOrEmpty()) getResString(R.string.screen_messenger_chat_recording_voice) else text
                animate(typing)
            }
        }
    }

    private fun animate(view: View, animDuration: Long = ANIMATION_DURATION) {
        // Slides from one view height below the container's offset up to that offset. If the
        // view's height is 0, the start and end match and no slide is visible.
        val mover = ObjectAnimator.ofFloat(view, "translationY", container.translationY + view.height, container.translationY)
        val interpolator = AccelerateInterpolator()
        mover.interpolator = interpolator
        mover.duration = animDuration.toLong()
        mover.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // Passes currentMode as it is when the slide ends, which may not be the mode that
            // started this slide.
            override fun onAnimationEnd(animation: Animator) { onAnimationEndCallback?.invoke(currentMode) }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        mover.start()
    }

    fun setVisible(visible: Boolean) {
        container.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
