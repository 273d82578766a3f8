/*
 * No-argument callback that is the same as OpenDateCalendarAction, except that it tags the content
 * with ClickableContentType.TIME.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ClickableContentType

class OpenTimeCalendarAction(private val detailed: ScreenChatDetailed, private val content: String) :
    () -> Unit {
    override fun invoke() {
        detailed.openEventCalendar(content, ClickableContentType.TIME)
    }
}
