/*
 * Row for a dialer suggestion action: an id plus up to three nullable PhoneNumber references, one
 * each for plain, enriched and video calls.
 */
package ru.telvolin.connect.database.entity.bot_message_info

import ru.telvolin.connect.database.entity.BaseDbRow

class DialerAction(

    var actionId: Long = 0,

    var dialPhoneNumber: PhoneNumber? = null,

    var dialEnrichedCall: PhoneNumber? = null,

    var dialVideoCall: PhoneNumber? = null
) : BaseDbRow() {

    /**
     * The no-argument form sets actionId to -1 instead of the 0 default and leaves all three
     * numbers null.
     */
    constructor() : this(-1L, null, null, null)

    companion object {

        const val TABLE_NAME = "bot_messages_content_suggestion_action_dialer"
        const val COLUMN_DIALER_ACTION_ID = "dialer_action_id"
    }
}
