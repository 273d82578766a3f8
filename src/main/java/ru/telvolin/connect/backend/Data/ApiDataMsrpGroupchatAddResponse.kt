/*
 * Returns per-recipient results as a nullable list of MsrpGroupchatAddRequestResultElement; null
 * and empty are distinct states for callers to check.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData
import ru.telvolin.connect.backend.Data.entity.MsrpGroupchatAddRequestResultElement

class ApiDataMsrpGroupchatAddResponse(
    val recipient_list_result: List<MsrpGroupchatAddRequestResultElement>?
): ApiSystemMethodData
