package com.ru.stream.mtsquestionnaire.network.services

import com.ru.stream.mtsquestionnaire.common.TnpsLogger
import com.ru.stream.mtsquestionnaire.network.common.NetworkError
import com.ru.stream.mtsquestionnaire.network.responses.RawResponse
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Sends a request off the calling thread. action gets, on OkHttp's thread, the response or the transport error
 * read from the exception message. requestTimeout is in seconds.
 */
internal class NetworkService(httpsSupport: HttpsSupport, requestTimeout: Long = DEFAULT_TIMEOUT) {
    private val client = OkHttpClient.Builder()
        .sslSocketFactory(httpsSupport.sslSocketFactory, httpsSupport.trustManager)
        .connectTimeout(requestTimeout, TimeUnit.SECONDS)
        .readTimeout(requestTimeout, TimeUnit.SECONDS)
        .build()

    fun execute(request: Request, action: (RawResponse) -> Unit) {
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                TnpsLogger.log(1, TAG, "Request ${request.url()} failed -> $e")
                action(RawResponse(null, NetworkError.getErrorBy(e.message)))
            }

            override fun onResponse(call: Call, response: Response) {
                action(RawResponse(response, null))
            }
        })
    }

    companion object {
        private const val TAG = "SDK_NETWORK_SERVICE"
        private const val DEFAULT_TIMEOUT = 10L
    }
}
