/*
 * Email confirmation payload, where Gson reads and writes codeRequestId under the JSON key
 * code_request_id.
 */
package ru.telvolin.connect.backend.Data.virt

import com.google.gson.annotations.SerializedName

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

class ApiDataVirtualConfirmEmailRequest(
    val instance_id: String,
    val code: String,
    @SerializedName("code_request_id") val codeRequestId: String
): ApiSystemMethodData
