/*
 * Restarts Lottie animations from progress zero. The click variants play once straight away, then
 * on each tap replay and vibrate for ONE_SHOT_VIBRATE_DURATION; the second variant also runs func
 * afterwards.
 */
package ru.telvolin.connect.utils

import com.airbnb.lottie.LottieAnimationView

import ru.tormevex.utils.vibration.UtilVibration

const val ONE_SHOT_VIBRATE_DURATION = 50L
const val ZERO_PROGRESS = 0f

fun LottieAnimationView.play() {
    progress = ZERO_PROGRESS
    playAnimation()
}

fun LottieAnimationView.playOnClickRepeat() {
    play()
    setOnClickListener {
        play()
        UtilVibration.vibrate(ONE_SHOT_VIBRATE_DURATION)
    }
}

fun LottieAnimationView.playOnClickRepeat(func: () -> Unit) {
    play()
    setOnClickListener {
        play()
        UtilVibration.vibrate(ONE_SHOT_VIBRATE_DURATION)
        func()
    }
}
