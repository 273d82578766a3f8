/*
 * Holds an instance id and a region as a system-method payload for the network layer.
 */
package ru.telvolin.connect.backend.Data.virt.search

import com.google.gson.annotations.SerializedName

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/**
 * Gson writes instanceId under the key instance_id, while region keeps its own name.
 */
data class ApiDataVirtualGetDefCodesRequest(
    @SerializedName("instance_id")
    val instanceId: String,
    val region: String,
) : ApiSystemMethodData
