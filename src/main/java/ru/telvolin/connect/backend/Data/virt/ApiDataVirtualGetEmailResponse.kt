/*
 * Response payload whose single email field may be null.
 */
package ru.telvolin.connect.backend.Data.virt

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

class ApiDataVirtualGetEmailResponse(
    val email: String?
): ApiSystemMethodData
