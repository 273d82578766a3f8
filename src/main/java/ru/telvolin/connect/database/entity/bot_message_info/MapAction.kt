/*
 * Row for a map suggestion action: an id, an optional ShowLocation and an optional Url held in
 * requestLocationPush.
 */
package ru.telvolin.connect.database.entity.bot_message_info

import ru.telvolin.connect.database.entity.BaseDbRow

class MapAction(

    var actionId: Long = 0,

    var showLocation: ShowLocation? = null,

    var requestLocationPush: Url? = null
) : BaseDbRow() {

    /**
     * The no-argument form gives actionId -1 and nulls both parts.
     */
    constructor() : this(-1L, null, null)

    companion object {

        const val TABLE_NAME = "bot_messages_content_suggestion_action_map"
        const val COLUMN_MAP_ACTION_ID = "map_action_id"
    }
}
