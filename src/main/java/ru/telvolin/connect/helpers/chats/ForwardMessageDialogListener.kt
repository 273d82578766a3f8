/*
 * Forwards the held messages once the user picks a target in the forward contact selector: a
 * contact's number, a new number, or an existing chat, each sent through
 * HelperChat.forwardMessages. When RCS dispatch is requested, a contact is checked for RCS
 * capability first. Contacts with several numbers hand off to a number chooser backed by
 * OnContactSelectMsisdnAction. For an existing chat, helper actions look up the mailing number or
 * the conference state and write it into Ref holders, which this code reads after the call
 * returns.
 */
package ru.telvolin.connect.helpers.chats

import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber
import kotlin.jvm.internal.Ref
import ru.tormevex.navigation.Navigation
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.tormevex.utils.resources.UtilResources
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.database.GroupChatEntryTypeEnum
import ru.telvolin.connect.database.GroupChatTypeEnum
import ru.telvolin.connect.database.MessageDispatchTypeEnum
import ru.telvolin.connect.database.entity.group_chat_info.ConferenceState
import ru.telvolin.connect.dialogs.DialogChatChooseNumber
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.logic.controllers.capabilities.ControllerCapabilities
import ru.telvolin.connect.screens.sms_chat_detailed.ScreenChatDetailed
import ru.telvolin.connect.screens.sms_chat_select.mapper.ContactSelectMapper
import ru.telvolin.connect.ui.dialogs.contacts_selector_dialog.ContactsSelectorDialogMTS
import ru.telvolin.connect.ui.dialogs.contacts_selector_dialog.OtherChatInfoModel
import ru.telvolin.connect.utils.toast

/**
 * Keeps the messages, the original dispatch type and the heavy-content flag, so the forward dialog
 * can be reopened with the same inputs.
 */
internal class ForwardMessageDialogListener(
    private val viewModel: MessagesViewModel,
    private val messageDispatchTypeEnum: MessageDispatchTypeEnum,
    private val items: List<AMessage>,
    private val isHeavyContent: Boolean
) : ContactsSelectorDialogMTS.OnActionListener {
    override fun onContactSelect(contact: ContactData, number: PhoneNumber, dispatchType: MessageDispatchTypeEnum) {
        // Formats the picked number for a chat id and then strips the formatting, giving the
        // address used for the capability check and for the direct forward.
        val chosenMsisdn = UtilsFormatMsisdn.clearFormatting(UtilFormatMsisdn.formatMsisdnForChatId(number.mainData))
        if (dispatchType == MessageDispatchTypeEnum.RCS) {
            val isRcsContact = ControllerCapabilities.isContactCapableByMsisdn(chosenMsisdn)
            // For a non-RCS contact, a toast is shown and the forward dialog is reopened from the
            // constructor values rather than dispatchType; the method then returns without
            // forwarding.
            if (!isRcsContact) {
                App.getContext().toast(R.string.screen_messenger_chat_rcs_not_supported_no_name)
                HelperChat.openForvardMessageDialog(
                    viewModel,
                    messageDispatchTypeEnum,
                    items,
                    isHeavyContent
                )
                return
            }
        }
        // A null phone list counts as zero numbers. With two or more numbers, the chooser decides
        // the target; with one, chosenMsisdn is used directly.
        if ((contact.phoneList?.size ?: 0) > 1) {
            val dialogChooseNumber = DialogChatChooseNumber(App.getActivity(),
                ContactSelectMapper.getContactRcsNumbersList(contact))
            dialogChooseNumber.onMsisdnClick =
                OnContactSelectMsisdnAction(
                    viewModel,
                    items,
                    dispatchType
                )
            dialogChooseNumber.show()
        } else {
            HelperChat.forwardMessages(viewModel, chosenMsisdn, items, dispatchType)
        }

    }

    override fun onNewNumberClick() {
        Navigation.showScreen(ScreenChatDetailed.createWithForwardMode(true, items as ArrayList<AMessage>))
    }

    /**
     * Returns true only when the messages were forwarded, and false after any refusal toast.
     */
    override fun onOtherChatSelect(chatInfo: OtherChatInfoModel, dispatchType: MessageDispatchTypeEnum): Boolean {
        // Mailing chats are handled first, so the leaved and invited checks below never apply to
        // them; they forward to the chat's msisdn, not to its conversation id.
        if (chatInfo.chatInfo.chat_type == GroupChatTypeEnum.GROUP_MAILING) {
            // Starts empty; if the lookup leaves it empty, the forward is refused with a toast and
            // the method returns false.
            val msisdn = Ref.ObjectRef<String>().apply { element = "" }
            HelperChat.runInNewThreadAndWait(
                OnOtherChatSelectMsisdnAction(
                    msisdn,
                    viewModel,
                    chatInfo
                )
            )
            if (msisdn.element.isNotEmpty()) {
                HelperChat.forwardMessages(viewModel, msisdn.element, items, dispatchType)
                return true
            } else {
                App.getContext().toast("Не удалось переслать в эту рассылку")
                return false
            }
        }
        if (chatInfo.chatInfo.entry_type == GroupChatEntryTypeEnum.LEAVED) {
            App.getContext().toast(UtilResources.getString(R.string.error_message_forward_leaved_group))
            return false
        }
        if (chatInfo.chatInfo.entry_type == GroupChatEntryTypeEnum.INVITED) {
            App.getContext().toast(UtilResources.getString(R.string.error_message_forward_invited_group))
            return false
        }
        val conferenceStateInfo = Ref.ObjectRef<ConferenceState>()
        HelperChat.runInNewThreadAndWait(
            OnOtherChatSelectConferenceAction(
                conferenceStateInfo,
                viewModel,
                chatInfo
            )
        )
        // Missing state info still forwards. For example, user_count 3 forwards to conversation_id
        // and returns true, while user_count 1 shows the closed toast and returns false.
        val conferenceState = conferenceStateInfo.element
        // A group chat with fewer than two participants is treated as closed
        return if (conferenceState == null || conferenceState.user_count >= 2) {
            HelperChat.forwardMessages(viewModel, chatInfo.chatInfo.conversation_id, items, dispatchType)
            true
        } else {
            App.getContext().toast(UtilResources.getString(R.string.group_chat_closed_message))
            false
        }
    }
}
