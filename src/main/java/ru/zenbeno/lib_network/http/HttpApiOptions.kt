/*
 * Extends the client options with reconnect and base-URL settings and turns the progress
 * interceptor on by default.
 */
package ru.zenbeno.lib_network.http

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSocketFactory

import ru.zenbeno.lib_network.common.NetworkClientOptions

open class HttpApiOptions(
  logsEnable : Boolean = true,
  timeoutConnectMs: Long? = null,
  timeoutReadMs: Long? = null,
  ssl: SSLSocketFactory? = null,
  verifier: HostnameVerifier? = null,
  val autoReconnectRetryAfterMs: Long = 3000L,
  val autoReconnectMaxCount: Int = 0,
  val baseUrl: String = "",
  override var useInterceptorCallback: Boolean = true,
  override var autoRetry: Boolean = false
): NetworkClientOptions(
  logsEnable,
  timeoutConnectMs,
  timeoutReadMs,
  ssl,
  verifier,
)
