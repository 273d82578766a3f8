package ru.zenbeno.lib_network.common

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSocketFactory

open class NetworkClientOptions(
  val logsEnable : Boolean = true,
  val timeoutConnectMs: Long? = null,
  val timeoutReadMs: Long? = null,
  val ssl: SSLSocketFactory? = null,
  val verifier: HostnameVerifier? = null,
  val useConnectionPool: Boolean = true,
  open var useInterceptorCallback: Boolean = false,
  open var autoRetry: Boolean = false
) {

  companion object Verifiers {
    fun trustAllVerifier() = HostnameVerifier { _, _ -> true }
  }

}
