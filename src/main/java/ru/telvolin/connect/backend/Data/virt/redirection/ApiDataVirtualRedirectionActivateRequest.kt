/*
 * Request body for activating a redirection, with @SerializedName mapping camelCase properties to
 * snake_case JSON keys.
 */
package ru.telvolin.connect.backend.Data.virt.redirection

import com.google.gson.annotations.SerializedName

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/**
 * status has no annotation and defaults to null, so callers may omit it.
 */
data class ApiDataVirtualRedirectionActivateRequest(

    @SerializedName("instance_id")
    val instanceId: String?,

    @SerializedName("slave_msisdn")
    val slaveMsisdn: String?,

    @SerializedName("order_id")
    val orderId: String?,

    val status: String? = null

): ApiSystemMethodData
