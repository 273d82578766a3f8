package ru.telvolin.connect.backend.Data.virt.search

import com.google.gson.annotations.SerializedName

/**
 * Номер
 */
data class ApiVirtualSearchMsisdn(
    val msisdn: String?,
    @SerializedName("category") val categoryId: String?,
)
