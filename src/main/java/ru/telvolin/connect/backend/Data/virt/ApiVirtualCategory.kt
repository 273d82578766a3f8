/*
 * Serializable category with mutable, nullable id, desc and ApiVirtualPrice fields that can be
 * reassigned after construction.
 */
package ru.telvolin.connect.backend.Data.virt

import java.io.Serializable

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiVirtualCategory (
    var id: String?,
    var desc: String?,
    var price: ApiVirtualPrice?
) : ApiSystemMethodData, Serializable
