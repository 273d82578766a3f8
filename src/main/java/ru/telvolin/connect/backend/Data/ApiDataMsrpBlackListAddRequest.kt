/*
 * A payload naming an instance and a uri to add, with an optional type that may be null.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiDataMsrpBlackListAddRequest(
    val instance_id: String,
    val uri: String,
    val type: String?
): ApiSystemMethodData
