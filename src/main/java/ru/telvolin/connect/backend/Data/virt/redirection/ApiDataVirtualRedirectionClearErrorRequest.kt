/*
 * Request body for clearing a redirection error on one slave msisdn.
 */
package ru.telvolin.connect.backend.Data.virt.redirection

import com.google.gson.annotations.SerializedName

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/**
 * Both fields are non-null, so callers must always supply them.
 */
data class ApiDataVirtualRedirectionClearErrorRequest(

    @SerializedName("instance_id")
    val instanceId: String,

    @SerializedName("slave_msisdn")
    val slaveMsisdn: String

): ApiSystemMethodData
