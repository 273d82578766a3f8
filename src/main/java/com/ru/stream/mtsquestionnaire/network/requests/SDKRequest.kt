/*
 * Base for JSON POST requests: subclasses fill the body through addProperty and supply url, then
 * makePostRequest serializes it.
 */
package com.ru.stream.mtsquestionnaire.network.requests

import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

internal abstract class SDKRequest {
    private val body = JsonObject()
    abstract val url: String

    /**
     * Serializes the body at call time, so properties added before this call are all included.
     */
    fun makePostRequest(): Request {
        return Request
            .Builder()
            .addHeader("X-CLIENT-dddc7560", "<client-key>")
            .post(RequestBody.create(JSON, body.toString()))
            .url(baseUrl + url)
            .build()
    }

    /**
     * Gson turns each value into a JSON tree, including nested objects; a null value becomes JSON
     * null.
     */
    protected fun addProperty(name: String, prop: Any?) {
        body.add(name, Gson().toJsonTree(prop))
    }
}

const val baseUrl = "https://surveys.example/"

internal val JSON = MediaType.get("application/json; charset=utf-8")
