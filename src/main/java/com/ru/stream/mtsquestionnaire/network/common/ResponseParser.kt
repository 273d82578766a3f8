/*
 * Turns a RawResponse into a typed SDKResponse and always returns an instance: a transport error
 * only sets resultCode to that error's negative code, while a received response sets the HTTP
 * status and, when the body maps, the parsed result.
 */
package com.ru.stream.mtsquestionnaire.network.common

import com.google.gson.Gson
import com.ru.stream.mtsquestionnaire.network.responses.RawResponse
import com.ru.stream.mtsquestionnaire.network.responses.SDKResponse

internal class ResponseParser {
    fun <T, V : SDKResponse<T>> parseResponse(
        rawResponse: RawResponse,
        clazz: Class<V>
    ): V {
        // An error takes precedence, and clazz must have a no-argument constructor for
        // newInstance.
        rawResponse.error?.let {
            return clazz.newInstance().apply {
                resultCode = it.code
            }
        }
        // Relies on response being non-null whenever error is null.
        val response = rawResponse.response!!
        val body = response.body()
        // A missing body, an empty body or JSON that fails to map falls back to a blank instance
        // whose result stays null.
        return (body?.string()?.let {
            parse<V>(it, clazz)
        } ?: clazz.newInstance()).apply {
            resultCode = response.code()
        }
    }

    private fun <T> parse(json: String, clazz: Class<T>): T? {
        return try {
            Gson().fromJson<T>(json, clazz)
        } catch (e: Exception) {
            null
        }
    }

}
