@file:JvmName("SDKRequestKt")

package com.ru.stream.mtsquestionnaire.network.requests

import okhttp3.MediaType

/**
 * Concatenated directly with RequestUrl paths, so it must end with a slash.
 */
const val baseUrl = "https://surveys.example/"

internal val JSON = MediaType.get("application/json; charset=utf-8")
