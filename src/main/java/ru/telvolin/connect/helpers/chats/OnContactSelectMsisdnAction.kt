/*
 * Number-click callback for the chooser that ForwardMessageDialogListener opens; it forwards the
 * held messages to whichever number the user picks.
 */
package ru.telvolin.connect.helpers.chats

import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.database.MessageDispatchTypeEnum
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage

internal class OnContactSelectMsisdnAction(
    private val viewModel: MessagesViewModel,
    private val items: List<AMessage>,
    private val dispatchType: MessageDispatchTypeEnum
) : (String, Boolean) -> Unit {
    override fun invoke(choosenMsisdn: String, checked: Boolean) {
        // Normalized as in the listener's direct path, so both routes give the same number format;
        // the checked flag is ignored.
        val chosenMsisdn = UtilsFormatMsisdn.clearFormatting(UtilFormatMsisdn.formatMsisdnForChatId(choosenMsisdn))
        HelperChat.forwardMessages(viewModel, chosenMsisdn, items, dispatchType)
    }

}
