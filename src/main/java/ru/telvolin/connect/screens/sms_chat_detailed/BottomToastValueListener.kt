/*
 * Listener for a custom text view that opens the message settings screen whenever any value
 * arrives, ignoring the value itself.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.telvolin.connect.screens.settings_message.ScreenSettingsMessage
import ru.telvolin.connect.ui.customviews.CustomTextView

class BottomToastValueListener(
    private val fragment: ScreenChatDetailed
) : CustomTextView.IValueListener<String> {

    override fun value(value: String) {
        fragment.showScreen(ScreenSettingsMessage())
    }
}
