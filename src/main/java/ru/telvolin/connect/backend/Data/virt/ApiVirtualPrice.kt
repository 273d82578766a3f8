/*
 * Open price with mutable, nullable value and units, both kept as strings.
 */
package ru.telvolin.connect.backend.Data.virt

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiVirtualPrice (
    var value: String?,
    var units: String?
) : ApiSystemMethodData
