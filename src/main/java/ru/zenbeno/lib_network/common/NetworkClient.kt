/*
 * Builds OkHttp clients from NetworkClientOptions and offers helpers to cancel or shut down a
 * client's dispatcher. Interceptors are added in a fixed order: logging, then progress, then
 * retry. As a result, the progress wrapper sees the response that the retry loop finally returns,
 * and the logging interceptor sees each call once rather than each attempt. Timeouts, the SSL
 * factory and the verifier are applied only when set.
 */
package ru.zenbeno.lib_network.common

import java.util.concurrent.TimeUnit

import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import ru.zenbeno.lib_network.http.ProgressResponseBody
import ru.zenbeno.lib_utils.logs.UtilsLog

object NetworkClient {

  fun getClientWithOptions(
    options: NetworkClientOptions?,
    progressCallback: ((Float) -> Unit)? = null
  ): OkHttpClient {
    // With no options, the callback is ignored and a client with OkHttp's own defaults is
    // returned.
    options ?: return OkHttpClient()

    val client = OkHttpClient.Builder()
    if (options.logsEnable) client.addInterceptor(
      HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.HEADERS
      }
    )

    if (options.useInterceptorCallback) {
      client.addInterceptor(
        object : Interceptor {
          override fun intercept(chain: Interceptor.Chain): Response {
            // When no callback was given, the response passes through unwrapped even though the
            // flag is on.
            return if (progressCallback != null) {
              val originalResponse = chain.proceed(chain.request())
              // The body is wrapped so progress is reported as the caller reads it, not when the
              // headers arrive.
              originalResponse.newBuilder()
                .body(ProgressResponseBody(originalResponse.body()!!, progressCallback))
                .build()
            } else chain.proceed(chain.request())
          }
        }
      )
    }

    options.timeoutConnectMs?.let {
      client.connectTimeout(it, TimeUnit.MILLISECONDS)
    }

    options.timeoutReadMs?.let {
      client.readTimeout(it, TimeUnit.MILLISECONDS)
    }

    options.ssl?.let {
      client.sslSocketFactory(it)
    }

    options.verifier?.let {
      client.hostnameVerifier(it)
    }

    // A pool that keeps no idle connections
    if (options.useConnectionPool) client.connectionPool(
      ConnectionPool(0, 1, TimeUnit.NANOSECONDS)
    )

    if (options.autoRetry) {
      client.retryOnConnectionFailure(true)
      // Retries a failed request up to maxCount times, waiting longer after each attempt
      client.addInterceptor { chain ->
        val request: Request = chain.request()
        var response: Response? = null

        var tryCount = 1
        // This allows five attempts in total. The wait grows by 3000 ms per failure (3, 6, 9 and
        // 12 seconds), so about 30 seconds pass before the fifth attempt.
        val maxCount = 5
        var isRequestError = false
        while (tryCount <= maxCount) {
          try {
            response = chain.proceed(request)
            isRequestError = false
          } catch (e: Exception) {
            isRequestError = true
            // A cancelled call is never retried, and its exception goes straight to the caller.
            val canceled = "Canceled".equals(e.message, ignoreCase = true) || chain.call().isCanceled()
            if (canceled) throw e
            if (tryCount >= maxCount) throw e

            UtilsLog.e(NetworkClient::class.java.simpleName, "ERROR: OkHttp upload error: $e, attempt $tryCount of $maxCount")
            try {
              Thread.sleep(3000L * tryCount)
            } catch (e1: InterruptedException) {
              UtilsLog.e(NetworkClient::class.java.simpleName, "ERROR: OkHttp upload error: $e1")
              Thread.currentThread().interrupt()
              // The interrupt flag is restored, and the original request error, not the
              // InterruptedException, is thrown.
              throw e
            }
          }

          if (!isRequestError) break else tryCount++
        }

        // This is reached only after a successful proceed, because every failing path either
        // throws or loops again, so response is set here.
        response!!
      }
    }

    return client.build()
  }

  /**
   * Shutting down the executor stops it from taking new asynchronous calls; a null client is
   * ignored.
   */
  fun setDispatcherShutdown(client: OkHttpClient?) {
    client?.dispatcher()?.executorService()?.shutdown()
  }

  /**
   * Cancels both the queued and the running calls of this client.
   */
  fun dispatcherCancelAll(client: OkHttpClient?) {
    client?.dispatcher()?.cancelAll()
  }

}
