/*
 * A payload whose only field is a required, non-null instance id.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiDataMessagingMsrpSettingsRequest(
    val instance_id: String
): ApiSystemMethodData
