/*
 * Carries one outgoing message with its content, date, report settings and optional attach. Extras
 * default to null or false, so callers may omit them.
 */
package ru.telvolin.connect.backend.Data

import ru.tormevex.utils.text.UtilText
import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiDataMessagingMsrpMessageSendRequest(
    val instance_id: String,
    val message_id: String,
    val from: String?,
    val to: String?,
    val content: String,
    val date: Long,
    val type: String,
    val content_type: String,
    val delivery_report: String,
    val processing_report: Boolean,
    val display_report: Boolean,
    val attach: String?,

    var conversation_id: String? = null,

    val bot_suggestions: String? = null,

    val conference_id: String? = null,

    val is_bot_messaging: Boolean? = false,

    val traffic_type: String? = null,

    val recipient_list: List<String>? = null,
) : ApiSystemMethodData {

    fun hasFrom(): Boolean = UtilText.isNotBlank(from)
    fun hasTo(): Boolean = UtilText.isNotBlank(to)

    /**
     * True only when both from and to pass UtilText.isNotBlank. content, recipient_list and the
     * other fields are not checked, so blank content or an empty recipient_list still passes.
     */
    fun isValid(): Boolean {
        return hasFrom() && hasTo()
    }
}
