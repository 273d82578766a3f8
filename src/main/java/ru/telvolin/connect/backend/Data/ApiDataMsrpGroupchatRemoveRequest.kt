/*
 * Three nullable identifiers plus a non-null recipient list whose entries may themselves be null.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

class ApiDataMsrpGroupchatRemoveRequest(
    val instance_id: String?,
    val msisdn: String?,
    val conversation_id: String?,
    val recipient_list: List<String?>)
    : ApiSystemMethodData
{
}
