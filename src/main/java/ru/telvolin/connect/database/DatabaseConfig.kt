/*
 * Holds shared constants in one singleton object: the database name and schema version, messaging
 * type labels, a list of accepted audio MIME types and RCS content type strings.
 */
package ru.telvolin.connect.database

object DatabaseConfig {
    const val DATABASE_NAME = "AppDatabase"
    const val VERSION = 31


    const val MESSAGING_TYPE_TEXT_SMS= "sms"
    const val MESSAGING_TYPE_VOICE_SMS= "voice"

    val SUPPORTED_AUDIO_FORMATS: List<String> = listOf(
        "audio/amr",
        "audio/amr-wb",
        "audio/mp3",
        "audio/aac",
        "audio/m4a",
        "audio/mp4",
        "audio/mpeg",
        "audio/wav",
        "audio/x-wav"
    )
    const val MESSAGING_RCS_CONTENT_TYPE_TEXT= "text/plain"
    const val MESSAGING_RCS_CONTENT_TYPE_VOICE_AMR_FULL_FORMAT= "audio/amr"
    const val MESSAGING_RCS_CONTENT_TYPE_VOICE_AMR= "amr"
    const val MESSAGING_RCS_CONTENT_TYPE_VOICE_AMR_WB= "audio/amr-wb"
    const val MESSAGING_RCS_CONTENT_TYPE_APP_JSON= "application/json"
    /**
     * Same text type as MESSAGING_RCS_CONTENT_TYPE_TEXT, but with single quotes stored inside the
     * string itself.
     */
    const val MESSAGING_RCS_CONTENT_TYPE_TEXT_DB= "'text/plain'"
    const val MESSAGING_RCS_CONTENT_TYPE_VCARD= "text/x-vCard"

    const val DEFAULT_COLUMN_ID =0L


}
