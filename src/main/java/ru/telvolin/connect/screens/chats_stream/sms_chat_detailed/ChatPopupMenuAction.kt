/*
 * Handles the selection-mode popup menu: deleting the chat goes through a bottom-sheet
 * confirmation, forwarding goes through the location check, and selection mode is then switched
 * off.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat_detailed

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

import ru.telvolin.connect.dialogfragments.alertbottomsheet.AlertBottomSheetDialog

internal class ChatPopupMenuAction(private val stream: ScreenChatDetailedStream) :
    Lambda<Unit>(2), Function2<Int, Any?, Unit> {
    override fun invoke(id: Int, item: Any?) {
        when (id) {
            // ChatDeleteConfirmAction is handed to the bottom sheet rather than deleting the chat
            // right away.
            com.mts.talker.R.id.delete_chat -> {
                AlertBottomSheetDialog.initAndShow(stream.childFragmentManager, null, "Удалить", "Отмена", ChatDeleteConfirmAction(
                        stream), null)
            }
            ru.telvolin.connect.R.id.forward_message -> stream.ensureLocationAvailability(ChatForwardAction(stream))
        }
        // Runs for every id, including unmatched ones, so the menu always leaves selection mode.
        stream.showSelectMode(false)
    }
}
