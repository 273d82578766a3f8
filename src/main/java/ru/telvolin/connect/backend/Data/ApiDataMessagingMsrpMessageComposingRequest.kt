/*
 * Carries a composing-state notice for one message. conversation_id is mutable and defaults to
 * null, so it can be set after construction.
 */
package ru.telvolin.connect.backend.Data

import ru.tormevex.utils.text.UtilText
import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiDataMessagingMsrpMessageComposingRequest(
    val instance_id: String,
    val message_id: String,
    val from: String?,
    val to: String?,
    val status: String,
    val refresh: Int,
    val content_type: String,
    val last_active: Long,

    var conversation_id: String? = null,
) : ApiSystemMethodData {

    fun hasFrom(): Boolean = UtilText.isNotBlank(from)
    fun hasTo(): Boolean = UtilText.isNotBlank(to)

    /**
     * True only when both from and to pass UtilText.isNotBlank; no other field is checked.
     */
    fun isValid(): Boolean {
        return hasFrom() && hasTo()
    }
}
