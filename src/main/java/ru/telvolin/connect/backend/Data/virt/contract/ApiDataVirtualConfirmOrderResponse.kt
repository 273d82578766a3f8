/*
 * Confirm-order response whose only field is a nullable Payment.
 */
package ru.telvolin.connect.backend.Data.virt.contract

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiDataVirtualConfirmOrderResponse(
    val payment: Payment?
) : ApiSystemMethodData
