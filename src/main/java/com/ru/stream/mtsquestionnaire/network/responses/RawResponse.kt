/*
 * Result of one HTTP call, holding the received response or a NetworkError.
 */
package com.ru.stream.mtsquestionnaire.network.responses

import com.ru.stream.mtsquestionnaire.network.common.NetworkError
import okhttp3.Response

internal class RawResponse (
    val response: Response?,
    val error: NetworkError?
)
