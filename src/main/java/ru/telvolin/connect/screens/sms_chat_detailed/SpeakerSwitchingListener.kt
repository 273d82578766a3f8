/*
 * Whenever ProximityManager reports the device moving to or from the ear, switches the
 * speakerphone on whichever voice player is playing.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.telvolin.connect.screens.sms_chat_detailed.manager.ProximityManager

/**
 * Подключение listener'а динамика и наушников
 */
internal class SpeakerSwitchingListener(private val screen: ScreenChatDetailed) : ProximityManager.ProximityChangedListener {
    /**
     * Смена динамика на наушники и обратно
     */
    override fun onProximityChanged(isDeviceNearToEar: Boolean) {
        // The screen's player takes priority, and the input block's player is checked only when
        // the screen's player is idle.
        if (screen.voiceManager.isPlaying) {
            screen.voiceManager.disableSpeakerPhone(isDeviceNearToEar)
        } else if (screen.blockMessengerChatInput.voiceManager.isPlaying) {
            screen.blockMessengerChatInput.voiceManager.disableSpeakerPhone(isDeviceNearToEar)
        }
    }
}
