/*
 * A payload with one required field, the instance id, and nothing else.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiDataMsrpBlackListListRequest(
    val instance_id: String
): ApiSystemMethodData
