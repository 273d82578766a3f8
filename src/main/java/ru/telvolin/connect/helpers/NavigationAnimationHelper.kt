/*
 * Lets one navigation run at a time: a call runs navigateFunction at once, then ignores further
 * calls until a shared Timer clears isAnimating after delay milliseconds.
 */
package ru.telvolin.connect.helpers

import java.util.Timer
import java.util.TimerTask

object NavigationAnimationHelper {
    private val timer = Timer()
    @Volatile
    var isAnimating = false

    fun navigate(navigateFunction: () -> Unit, delay: Long) {
        if (!isAnimating) {
            isAnimating = true
            navigateFunction.invoke()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    isAnimating = false
                }
            }, delay)
        }
    }
}
