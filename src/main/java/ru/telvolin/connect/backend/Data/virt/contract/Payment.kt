/*
 * Carries payment and return URLs as nullable strings for API data.
 */
package ru.telvolin.connect.backend.Data.virt.contract

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class Payment(

    val payment_url: String?,
    val return_url: String?

): ApiSystemMethodData
