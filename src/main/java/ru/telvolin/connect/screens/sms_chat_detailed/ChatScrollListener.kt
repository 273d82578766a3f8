/*
 * Keeps the chat screen's visible-range fields current on each scroll, shows the scroll-start
 * button only while the list is scrolled off position zero, and otherwise hides the
 * unread-messages label.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.telvolin.connect.R
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.show

internal class ChatScrollListener(private val screen: ScreenChatDetailed) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = with(screen) {
        val layoutManager = (recyclerView.layoutManager as LinearLayoutManager)

        firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        visibleItems = lastVisibleItemPosition - firstVisibleItemPosition + 1
        // The sum exceeds visibleItems only when firstVisibleItemPosition is above zero: first 0
        // gives false, first 3 gives true; on an empty list both positions are -1, visibleItems is
        // 1 and the result is false.
        isScrollStartVisible = firstVisibleItemPosition + visibleItems > visibleItems

        requireView().findViewById<ImageButton>(R.id.scroll_start_button)?.run {
            show(isScrollStartVisible)
        }

        if (!isScrollStartVisible)
            requireView().findViewById<TextView>(R.id.unread_messages_in_chat).setGone()
    }
}
