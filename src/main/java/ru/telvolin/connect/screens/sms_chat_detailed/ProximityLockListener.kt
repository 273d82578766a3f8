/*
 * Acquires the screen's wake lock while playback runs and releases it when playback stops.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

/**
 * Подключение listener'а замока проксимити
 */

internal class ProximityLockListener(private val screen: ScreenChatDetailed) : Function1<Boolean, Unit> {

    /**
     * Захват и освобождение WakeLock
     */
    override operator fun invoke(isPlaying: Boolean) {
        if (isPlaying) {
            screen.mWakeLock?.acquire()
        } else {
            // The lock is released only when it exists and is held.
            if (screen.mWakeLock?.isHeld == true) {
                screen.mWakeLock?.release()
            }
        }
    }
}
