/*
 * Function object that fills the five call-history blocks of ScreenCalls from one history list.
 * The all-calls block gets the full list, and the other four get the missed, declined, incoming
 * and outgoing subsets produced by the screen's filters. Every block also receives recordedUsers.
 * The update flag picks updateHistory over setHistory. Afterwards the edit menu is shown only when
 * both permissions are granted and the all-calls block is not empty.
 */
package ru.telvolin.connect.screens

import ru.telvolin.connect.blocks.BlockCallsHistory
import ru.telvolin.connect.extensions.setVisible
import ru.telvolin.connect.helpers.HelperPermissions
import ru.telvolin.connect.helpers.history.CallHistoryModel

/**
 * Загружает в [BlockCallsHistory] список вызовов
 *
 * @param update - обновить уже загруженные данные вместо их установки
 * @param calls - экран с блоками вызовов
 * @param history - список вызовов пользователя
 */
internal class ScreenCallsHistoryAction(
        private val update: Boolean,
        private val calls: ScreenCalls,
        private val history: ArrayList<CallHistoryModel>
) : () -> Unit {

    override fun invoke() {
        // setHistory replaces the data on first load, while updateHistory refreshes data already
        // loaded.
        if (!update) {
            calls.blockAllCalls.setHistory(history, calls.recordedUsers)
            // Each filter receives the same unfiltered history list.
            calls.blockMissedCalls.setHistory(calls.getMissedCalls(history), calls.recordedUsers)
            calls.blockDeclineCalls.setHistory(calls.getDeclinedCalls(history), calls.recordedUsers)
            calls.blockIncomingCalls.setHistory(calls.getIncomingCalls(history), calls.recordedUsers)
            calls.blockOutgoingCalls.setHistory(calls.getOutgoingCalls(history), calls.recordedUsers)
        } else {
            calls.blockAllCalls.updateHistory(history, calls.recordedUsers)
            calls.blockMissedCalls.updateHistory(calls.getMissedCalls(history), calls.recordedUsers)
            calls.blockDeclineCalls.updateHistory(calls.getDeclinedCalls(history), calls.recordedUsers)
            calls.blockIncomingCalls.updateHistory(calls.getIncomingCalls(history), calls.recordedUsers)
            calls.blockOutgoingCalls.updateHistory(calls.getOutgoingCalls(history), calls.recordedUsers)
        }
        // Nothing happens when editMenuView is null. Example: with both permissions granted but an
        // empty history, the count is 0 and the menu is hidden.
        calls.editMenuView?.setVisible(
                HelperPermissions.hasMicrophonePermission(calls.context) &&
                        HelperPermissions.hasPhonePermission(calls.context) &&
                        calls.blockAllCalls?.getCallsCount() != 0
        )
    }

}
