/*
 * Zero-argument callback that scrolls the chat list to the first visible item position saved on
 * the chat screen.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat_detailed

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.recycler.ChatDetailedRVStream

internal class ScrollToFirstVisibleAction(private val chatRv: ChatDetailedRVStream, private val stream: ScreenChatDetailedStream) : Lambda<Unit>(0),
    Function0<Unit> {
    override fun invoke() {
        // The position is read when the action runs, not when it is built, so it uses the latest
        // saved value.
        chatRv.scrollToPosition(stream.firstVisibleItemPosition)
    }
}
