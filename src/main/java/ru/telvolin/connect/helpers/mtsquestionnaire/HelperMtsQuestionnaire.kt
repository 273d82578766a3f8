/*
 * Decides from the Engine call history whether at least three outgoing calls started within the
 * last seven days. A list with fewer than three entries fails at once. Otherwise the scan stops at
 * the third recent outgoing call.
 */
package ru.telvolin.connect.helpers.mtsquestionnaire

import org.threeten.bp.LocalDateTime

import ru.telvolin.connect.engine.Engine
import ru.telvolin.connect.utils.toLocalDateTimeCompat

object HelperMtsQuestionnaire {

    private const val OUTGOING_CALLS_COUNT = 3
    private const val OUTGOING_CALLS_PERIOD_DAYS = 7L

    /**
     * Проверяет по истории звонков, что за последние 7 дней было совершено не менее 3 исходящих звонков.
     */
    fun checkOutgoingCallsCondition(): Boolean {

        val callHistory = Engine.getCallHistory()
        // A null list, or one with fewer than three entries of any kind, cannot hold three
        // outgoing calls, so the scan is skipped.
        if (callHistory.isNullOrEmpty() || callHistory.size < OUTGOING_CALLS_COUNT) {
            return false
        }

        // 3 и более исходящих звонка за последние 7 дней
        var outgoingCallsCount = 0
        // The cutoff is now minus seven days, in local date-time. A call exactly at the cutoff is
        // not counted, because isAfter is strict.
        val lastCallDateShouldBeAfter = LocalDateTime.now().minusDays(OUTGOING_CALLS_PERIOD_DAYS)

        for (item in callHistory) {
            if (item.isOutgoing) {
                val itemDate = item.startDate.toLocalDateTimeCompat()
                if (itemDate.isAfter(lastCallDateShouldBeAfter)) {
                    outgoingCallsCount += 1
                }
                // Older outgoing calls do not stop the loop, so the history may be in any order.
                if (outgoingCallsCount >= OUTGOING_CALLS_COUNT) {
                    return true
                }
            }
        }
        return false
    }
}
