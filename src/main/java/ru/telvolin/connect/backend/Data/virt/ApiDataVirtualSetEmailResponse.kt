/*
 * Final payload whose camelCase Kotlin fields map to snake_case JSON keys through Gson's
 * SerializedName; either field may come back null.
 */
package ru.telvolin.connect.backend.Data.virt

import com.google.gson.annotations.SerializedName

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

class ApiDataVirtualSetEmailResponse (
    @SerializedName("blocked_until")
    val blockedUntil: Long?,
    @SerializedName("code_request_id")
    val codeRequestId: String?
) : ApiSystemMethodData
