/*
 * Payload holding a single nullable msisdn string, typed as ApiSystemMethodData.
 */
package ru.telvolin.connect.backend.Data.virt

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiVirtualMsisdn (
    val msisdn: String?
) : ApiSystemMethodData {
}
