/*
 * Request payload that holds only a non-null instance identifier.
 */
package ru.telvolin.connect.backend.Data.virt

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

class ApiDataVirtualGetEmailRequest(
    val instance_id: String
): ApiSystemMethodData
