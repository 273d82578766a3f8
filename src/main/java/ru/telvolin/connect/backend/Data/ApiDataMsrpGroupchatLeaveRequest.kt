/*
 * Bundles three nullable identifier strings into one immutable method-data object.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

class ApiDataMsrpGroupchatLeaveRequest(
    val instance_id: String?,
    val msisdn: String?,
    val conversation_id: String?)
    : ApiSystemMethodData {
}
