/*
 * Adapter observer for the detailed chat list that reacts to inserted rows. It keeps the list
 * pinned to the newest item and marks the chat's incoming messages as read.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import androidx.recyclerview.widget.RecyclerView
import ru.tormevex.navigation.Navigation
import ru.telvolin.connect.R
import ru.telvolin.connect.screens.sms_chat_detailed.recycler.ChatDetailedRV

class ChatScrollDataObserver(val fragment: ScreenChatDetailed) : RecyclerView.AdapterDataObserver() {
    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        super.onItemRangeInserted(positionStart, itemCount)
        // Skipped during the initial load, so only later inserts can auto-scroll.
        if (!fragment.isInitLoad) {
            with(fragment) {
                //scroll to item only if you are not watching old messages
                val chatRV = requireView().findViewById<ChatDetailedRV>(R.id.chat_recycler_view)
                if (!chatRV.isRecyclerScrollsByUser && firstVisibleItemPosition == 0) {
                    // Only an insert at position 0 scrolls, and only when the user is not
                    // scrolling and position 0 is already the first visible item.
                    if (positionStart == 0) {
                        chatRV?.scrollToPositionWithOffset(0)
                        // For chat bots the scroll is repeated after 50 ms, finding the list view
                        // again at that time.
                        if (isChatBot) {
                            mainHandler.postDelayed({
                                requireView().findViewById<ChatDetailedRV>(R.id.chat_recycler_view)?.scrollToPositionWithOffset(0)
                            }, 50)
                        }
                    }
                }
            }
        }
        // Read marking runs on every insert, including the initial load, but only while this chat
        // screen is the current navigation screen.
        if (Navigation.getCurrentScreen() is ScreenChatDetailed) {
            fragment.viewModel.setChatIncomingMessagesAsRead(fragment.chatId,null)
        }
    }
}
