/*
 * Row for a phone number with an optional subject, plus three Long link fields matching the dial,
 * enriched-call and video-call columns named below.
 */
package ru.telvolin.connect.database.entity.bot_message_info

import ru.telvolin.connect.database.entity.BaseDbRow

class PhoneNumber(

    var dialPhoneNumber: Long = 0,

    var dialEnrichedCall: Long = 0,

    var dialVideoCall: Long = 0,

    var phoneNumber: String? = null,

    var subject: String? = null
) : BaseDbRow() {

    companion object {

        const val TABLE_NAME = "bot_messages_content_phone_numbers"
        const val COLUMN_DIAL_PHONE_NUMBER = "dial_phone_number"
        const val COLUMN_DIAL_ENRICHED_CALL = "dial_enriched_call"
        const val COLUMN_DIAL_VIDEO_CALL = "dial_video_call"
        const val COLUMN_SUBJECT = "subject"
    }
}
