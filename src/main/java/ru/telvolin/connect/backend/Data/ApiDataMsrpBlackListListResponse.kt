/*
 * Wraps a nullable list of EntityBlackList entries; callers must handle null separately from an
 * empty list.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData
import ru.telvolin.connect.entity.EntityBlackList

open class ApiDataMsrpBlackListListResponse(
    val list: List<EntityBlackList>?
): ApiSystemMethodData
