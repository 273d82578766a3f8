/*
 * A chat_muted row holding a chat id, a nullable row id and an optional mute end timestamp. Both
 * secondary constructors leave val_id null, and the one-argument constructor also leaves the
 * timestamp null.
 */
package ru.telvolin.connect.database.entity

class ChatsMuted(
    var val_id: Long?,
    /**
     * Идентификатор чата.
     */
    var chat_id: Long,

    var timestampEndMuted: Long? = null
    ) {

    constructor(
        chat_id: Long
    ) : this(
        null,
        chat_id,
        null
    )

    constructor(
        chat_id: Long,
        timestampEndMuted: Long?
    ) : this(
        null,
        chat_id,
        timestampEndMuted
    )

    companion object {
        const val TABLE_NAME = "chat_muted"
        const val COLUMN_TIMESTAMP = "timestamp_end_muted"
    }
}
