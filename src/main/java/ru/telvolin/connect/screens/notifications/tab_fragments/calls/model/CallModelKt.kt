@file:JvmName("CallModelKt")

package ru.telvolin.connect.screens.notifications.tab_fragments.calls.model

import org.threeten.bp.DateTimeUtils
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

/**
 * Converts callDate to wall-clock time in the device's default zone, read anew on every call.
 */
fun CallModel.getCallDate(): LocalDateTime {
    return DateTimeUtils
        .toInstant(callHistoryModel.callDate)
        .atZone(ZoneId.systemDefault())
        .toLocalDateTime()
}
