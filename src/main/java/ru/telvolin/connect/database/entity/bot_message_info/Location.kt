/*
 * Row describing a map location by coordinates, a label and a query string, keyed by
 * showLocationId; every field except the id may be null.
 */
package ru.telvolin.connect.database.entity.bot_message_info

import ru.telvolin.connect.database.entity.BaseDbRow

/**
 * Latitude and longitude are separate nullable Doubles, so either may be set without the other.
 */
class Location(

    var showLocationId: Long = 0,

    var latitude: Double? = null,

    var longitude: Double? = null,

    var label: String? = null,

    var query: String? = null
) : BaseDbRow() {

    companion object {

        const val TABLE_NAME = "bot_messages_content_suggestion_action_map_location"
        const val COLUMN_LATITUDE = "latitude"
        const val COLUMN_LONGITUDE = "longitude"
        const val COLUMN_LABEL = "label"
        const val COLUMN_QUERY = "query"
    }
}
