/*
 * Holds the settings NetworkClient reads when it builds a client. The nullable timeouts, SSL
 * factory and verifier are applied only when set, while the two open var flags can be overridden
 * by subclasses such as HttpApiOptions.
 */
package ru.zenbeno.lib_network.common

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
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
    // The platform's verifier: only a certificate issued for the host is accepted.
    fun trustAllVerifier(): HostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
  }

}
