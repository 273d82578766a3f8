/*
 * Creates Retrofit instances that share one set of default HTTP options: 60-second connect and
 * read timeouts, header logging, automatic retry and the progress interceptor. Each call builds a
 * fresh OkHttp client and Retrofit and stores them in the object's fields.
 */
package ru.zenbeno.lib_network.http

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import ru.zenbeno.lib_network.common.NetworkClient

object RetrofitClient {

  private const val HTTP_BASE_URL = "https://upload.example/"
  private const val HTTP_BASE_LOCAL_URL = "http://192.168.39.11:8081/upload/"

  private var client: OkHttpClient? = null
  private var defaultOptions: HttpApiOptions? = null
  private const val defaultTimeout = 60000L
  private var retrofit: Retrofit? = null

  /**
   * Defaults are set once, when the object is first used and before any getRetrofit call.
   */
  init {
    initDefaultOptions()
  }

  private fun initDefaultOptions() {
    if (defaultOptions == null) {
      defaultOptions = HttpApiOptions(
        logsEnable = true,
        timeoutConnectMs = defaultTimeout,
        timeoutReadMs = defaultTimeout,
        autoReconnectRetryAfterMs = 3000L,
        autoReconnectMaxCount = 3,
        baseUrl = HTTP_BASE_URL,
        autoRetry = true
      )
    }
  }

  /**
   * The given baseUrl is used, not the one in defaultOptions. Retrofit rejects a base URL whose
   * path does not end in a slash.
   */
  fun getRetrofit(baseUrl: String, progressCallback: ((Float) -> Unit)? = null): Retrofit {
    client = NetworkClient.getClientWithOptions(defaultOptions, progressCallback)
    retrofit = Retrofit.Builder()
      .baseUrl(baseUrl)
      .addConverterFactory(GsonConverterFactory.create())
      .client(client!!)
      .build()

    return retrofit!!
  }

}
