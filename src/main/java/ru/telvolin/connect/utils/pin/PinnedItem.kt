/*
 * A pinned chat id and its position; the lower sortingId is listed first.
 */
package ru.telvolin.connect.utils.pin

class PinnedItem(
        var id: Long,
        var sortingId: Int
)
