/*
 * Function object that forwards the date picked for a calendar search to the chat screen.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import java.util.Date

internal class CalendarSearchAction(
    private val receiver: ScreenChatDetailed
) : (Date) -> Unit {

    override fun invoke(date: Date) {
        receiver.onCalendarSearch(date)
    }

}
