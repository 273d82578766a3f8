/*
 * Final class whose instance_id and email are non-null, so both must be supplied at construction.
 */
package ru.telvolin.connect.backend.Data.virt

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

class ApiDataVirtualSetEmailRequest (
    val instance_id: String,
    val email: String
) : ApiSystemMethodData
