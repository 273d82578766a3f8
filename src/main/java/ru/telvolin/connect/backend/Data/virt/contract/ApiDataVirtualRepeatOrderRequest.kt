/*
 * Repeat-order request whose instance_id and reserved_msisdn are both required, non-null strings.
 */
package ru.telvolin.connect.backend.Data.virt.contract

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

class ApiDataVirtualRepeatOrderRequest(
    val instance_id: String,
    val reserved_msisdn: String
) : ApiSystemMethodData
