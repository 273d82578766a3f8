/*
 * Decides on a background dispatcher whether to show the black-list alert for the current chat,
 * then builds and shows it on the main dispatcher. The alert appears only when RCS is enabled, the
 * chat id is set, the user is not already black-listed, the recipient number has no contact, and
 * the number is in the view model's non-empty possible-blocked list. Its three actions block the
 * number, add it as a contact or close the alert.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.telvolin.connect.blocks.BlockChatBlackListAlert
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.logic.controllers.ControllerAuth

internal suspend fun ScreenChatDetailed.checkBlackListAlertVisibilityBlock() = withContext(Dispatchers.Default) {
    // A chatId of -1 skips the whole check.
    if (ControllerAuth.isRcsEnable() && chatId != -1L && !userInBlackList()) {
        val recipientMsisdn = viewModel.getChatMsisdnSync(chatId)
        recipientMsisdn?.let {
            if (ContactManager.findByMsisdn(it) == null) {
                val possibleBlockedList = viewModel.possibleBlockedList
                if (possibleBlockedList != null && possibleBlockedList.isNotEmpty()) {
                    if (possibleBlockedList.contains(recipientMsisdn)) {
                        withContext(Dispatchers.Main) {
                            BlockChatBlackListAlert(
                                requireView(),
                                {
                                    blockContactByMsisdn(recipientMsisdn)
                                },
                                {
                                    addContactByMsisdn(recipientMsisdn)
                                }, {
                                    onCloseAlert(recipientMsisdn)
                                }
                            ).show(true)
                        }
                    }
                }
            }
        }
    }
}
