/*
 * Takes the outcome of the chat capability check and switches the screen between RCS and SMS
 * sending. Every outcome except a result sets the shared static dispatchType, marks capabilities
 * as loaded and unlocks the action button. It then sends pending messages and calls
 * checkStartAction, in that order. A non-null result instead starts a further capability request.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import kotlinx.coroutines.launch

import ru.telvolin.connect.R
import ru.telvolin.connect.database.MessageDispatchTypeEnum
import ru.telvolin.connect.helpers.chats.interfaces.ITaskResultCapability

internal class ChatCapabilityCallback(private val screen: ScreenChatDetailed) : ITaskResultCapability<Triple<String, String, String>> {
    /**
     * A null result changes nothing. A non-null triple (our instance id, our number, the contact's
     * number, as MessagesViewModel.getCapabilityParams gives it) is sent as the capability request,
     * in the screen's coroutine scope; the answer comes back through rcsCapabilitiesLiveData.
     */
    override fun result(result: Triple<String, String, String>?) {
        if (result != null) {
            screen.launch {
                screen.requestCapabilities(result)
            }
        }
    }

    /**
     * On an error the chat falls back to SMS, and the empty-messages view follows whether the
     * current list is empty.
     */
    override fun error(code: String?, text: String?) {
        ScreenChatDetailed.dispatchType = MessageDispatchTypeEnum.SMS
        screen.blockMessengerChatInput.setSmsMode(true)
        screen.capabilitiesLoaded = true
        screen.lockActionBtn(false)
        screen.showEmptyMessagesView(screen.messagesListIsEmpty)
        screen.sendPendingMessages()
        screen.checkStartAction()
    }

    override fun capableByDefault() {
        ScreenChatDetailed.dispatchType = MessageDispatchTypeEnum.RCS
        screen.blockMessengerChatInput.setHint(R.string.screen_messenger_chat_input_hint_rcs)
        screen.capabilitiesLoaded = true
        screen.lockActionBtn(false)
        screen.showEmptyMessagesView(screen.messagesListIsEmpty)
        screen.sendPendingMessages()
        screen.checkStartAction()
    }

    /**
     * Unlike the other outcomes, this one always hides the empty-messages view. It also switches
     * the input to a send-only layout with the stream hint, with attach and record unlocked.
     */
    override fun notCapableByDefault() {
        ScreenChatDetailed.dispatchType = MessageDispatchTypeEnum.SMS

        screen.showSendMessageButtonHint(true, MessageDispatchTypeEnum.SMS)

        screen.capabilitiesLoaded = true
        screen.lockActionBtn(false)
        screen.showEmptyMessagesView(false)
        screen.blockMessengerChatInput.apply {
            setSmsMode(true)
            setHint(R.string.screen_messenger_chat_input_hint_stream)
            showOnlySendButton(true)
            alignEditTextToGuidline()
            lockAttach(false)
            lockRecord(false)
        }
        screen.sendPendingMessages()
        screen.checkStartAction()
    }
}
