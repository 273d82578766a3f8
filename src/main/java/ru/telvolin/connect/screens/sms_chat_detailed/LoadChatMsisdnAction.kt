/*
 * Callable that reads the fragment's chat number from the messenger repository into the shared
 * ref, where the caller picks it up after invoking.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import kotlin.jvm.internal.Ref
import ru.telvolin.connect.helpers.chats.MessengerRepository

internal class LoadChatMsisdnAction(
    private val msisdn: Ref.ObjectRef<String?>,
    private val fragment: ScreenChatDetailed
) : () -> Unit {

    override fun invoke() {
        msisdn.element = MessengerRepository.get().getChatMsisdn(
            fragment.chatId
        )
    }
}
