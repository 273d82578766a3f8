/*
 * Paging source that serves one message: the initial load returns it at the requested start
 * position, and range loads are left empty.
 */
package ru.telvolin.connect.helpers.chats.models.chat

import androidx.paging.PositionalDataSource
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage

class MessageDataSource(
    var message: AMessage
) : PositionalDataSource<AMessage>() {
    override fun loadInitial(
        params: LoadInitialParams,
        callback: LoadInitialCallback<AMessage>
    ) {
        // A one-element list reported at the requested start, so the pager sees a single item at
        // that position.
        callback.onResult(listOf(message), params.requestedStartPosition)
    }

    override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<AMessage>) {}

}
