/*
 * Wraps a call history entry as a notification list element, with a seen flag that defaults to
 * false and a divider shown by default.
 */
package ru.telvolin.connect.screens.notifications.tab_fragments.calls.model

import org.threeten.bp.DateTimeUtils
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

import ru.telvolin.connect.helpers.history.CallHistoryModel
import ru.telvolin.connect.screens.notifications.tab_fragments.base.element.ElementModelInterface

data class CallModel(
    val callHistoryModel: CallHistoryModel,
    val isShowed: Boolean = false,
    override var showDivider: Boolean = true
) : ElementModelInterface

/**
 * Converts callDate using the device's current default zone, so the same call can read differently
 * after a zone change.
 */
fun CallModel.getCallDate(): LocalDateTime {
    return DateTimeUtils
        .toInstant(callHistoryModel.callDate)
        .atZone(ZoneId.systemDefault())
        .toLocalDateTime()
}
