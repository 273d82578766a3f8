/*
 * A payload about one conversation: instance and conversation ids are required, while from, to,
 * the inviter and the ConferenceInfo may each be null. Unlike the open classes above, this class
 * is final.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData
import ru.telvolin.connect.database.entity.group_chat_info.ConferenceInfo

class ApiDataMsrpGroupInfoRequest(
    val instance_id: String,
    val conversation_id: String,
    val from: String?,
    val to: String?,
    val invited_by: String?,
    val conference_info: ConferenceInfo?
): ApiSystemMethodData
