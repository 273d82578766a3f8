/*
 * A payload identifying one uri to remove, scoped by the required instance id.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiDataMsrpBlackListRemoveRequest(
    val instance_id: String,
    val uri: String

): ApiSystemMethodData
