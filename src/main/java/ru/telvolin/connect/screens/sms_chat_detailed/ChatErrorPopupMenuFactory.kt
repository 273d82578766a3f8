/*
 * Builds the popup menu for a message in the chat recycler view, offering resend as SMS, RCS
 * retry, copy and delete. The callback receives the tapped item as data. Each branch first checks
 * the item's type and does nothing if it does not match. Unlike the other popup factories in this
 * package, it does not leave select mode after acting.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.tormevex.utils.clipboard.UtilClipboard
import ru.tormevex.utils.intent.UtilIntent
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.R
import ru.telvolin.connect.blocks.BlockCustomPopupMenu
import ru.telvolin.connect.helpers.chats.models.message.TextMessageModel
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.logic.controllers.send_message.ControllerSendMediaMessage
import ru.telvolin.connect.logic.controllers.send_message.RevokeController
import ru.telvolin.connect.screens.sms_chat_detailed.recycler.ChatDetailedRV
import ru.telvolin.connect.utils.canRevoke

class ChatErrorPopupMenuFactory(private val detailed: ScreenChatDetailed) : () -> BlockCustomPopupMenu {
    /**
     * view!! throws if the fragment's view is null, so the menu can only be built while the
     * screen's view exists.
     */
    override fun invoke(): BlockCustomPopupMenu =
        BlockCustomPopupMenu(R.layout.popup_chat_message_menu, detailed.view!!.findViewById<ChatDetailedRV>(R.id.chat_recycler_view))
            .setButtons(
                R.id.send_as_sms,
                R.id.retry_rcs,
                com.mts.talker.R.id.copy,
                R.id.delete_message
            )
            .setCallback { id, data ->
                when (id) {
                    R.id.delete_message -> {
                        if (data !is AMessage) return@setCallback
                        // The message is removed through the view model and also from the search
                        // controller, which then calls updateSearchBottomPanel so the search panel
                        // stays in step.
                        detailed.viewModel.removeMessage(data.messageId)
                        detailed.controllerChatSearch.remove(data.messageId, detailed::updateSearchBottomPanel)
                    }

                    R.id.retry_rcs -> {
                        if (data !is AMessage) return@setCallback
                        // RCS retry and SMS resend are both refused with a toast while the screen
                        // reports it is offline.
                        if (detailed.internetOffline) {
                            detailed.toast(R.string.error_unavailable)
                            return@setCallback
                        }
                        ControllerSendMediaMessage.retryRCSSendMessage(data)
                    }

                    R.id.send_as_sms -> {
                        if (data !is AMessage) return@setCallback
                        if (detailed.internetOffline) {
                            detailed.toast(R.string.error_unavailable)
                            return@setCallback
                        }
                        // For virtual accounts, a message that canRevoke accepts, in a known chat,
                        // goes through revokeAndSend; any other message is retried as an in-app
                        // SMS send.
                        if (ControllerAuth.isVirtual()) {
                            if (data.canRevoke() && detailed.chat != null) {
                                RevokeController.revokeAndSend(
                                    ControllerAuth.getInstance()!!,
                                    ControllerAuth.getMsisdnClear()!!,
                                    data,
                                    detailed.chat!!
                                )
                            } else {
                                ControllerSendMediaMessage.retrySMSSendMessage(data)
                            }
                        } else {
                            // For other accounts, the chat's number is looked up through a
                            // callback and the text is handed to the device's SMS messenger by
                            // intent; a null number does nothing.
                            detailed.viewModel.getChatMsisdn(detailed.chatId) { msisdn ->
                                msisdn?.also {
                                    UtilsFormatMsisdn.clearFormatting(it)
                                        .apply {
                                            UtilIntent.sendViaSmsMessenger(this, data.content)
                                        }
                                }
                            }
                        }
                    }

                    com.mts.talker.R.id.copy -> {
                        // Only text messages can be copied; the message id, as a string, is passed
                        // to the clipboard helper together with the content.
                        if (data !is TextMessageModel) return@setCallback
                        UtilClipboard.saveText(data.messageId.toString(), data.content)
                    }
                }
            }
}
