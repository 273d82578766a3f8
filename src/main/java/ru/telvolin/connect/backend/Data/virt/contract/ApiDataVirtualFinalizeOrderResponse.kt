/*
 * Finalize-order response wrapping an optional Redirection, whose text fields and nested Price
 * (value plus units as strings) are all nullable.
 */
package ru.telvolin.connect.backend.Data.virt.contract

import com.google.gson.annotations.SerializedName

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

data class ApiDataVirtualFinalizeOrderResponse(
    val redirection: Redirection?
) : ApiSystemMethodData {

    data class Redirection(
        val name: String?,
        val info: String?,
        val condition: String?,
        val msisdn: String?,
        val price: Price?,
        @SerializedName("unit_of_measure")
        val unitOfMeasure: String?,
        val desc: String?
    )


    data class Price(
        val value: String?,
        val units: String?
    )

}
