package ru.telvolin.connect.backend.Data.virt.search

import com.google.gson.annotations.SerializedName

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/**
 * Запрос
 */
data class ApiDataVirtualSearchNumbersRequest(
    @SerializedName("instance_id")
    val instanceId: String,
    val region: String,
    val categories: List<String>,
    val mask: String,
) : ApiSystemMethodData
