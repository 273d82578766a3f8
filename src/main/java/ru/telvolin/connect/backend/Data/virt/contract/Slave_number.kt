/*
 * Wraps a single nullable msisdn string as ApiSystemMethodData.
 */
package ru.telvolin.connect.backend.Data.virt.contract

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class Slave_number(

    val msisdn: String?

): ApiSystemMethodData
