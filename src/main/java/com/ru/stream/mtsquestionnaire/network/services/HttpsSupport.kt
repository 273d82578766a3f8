package com.ru.stream.mtsquestionnaire.network.services

import android.content.Context
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * TLS for the SDK's HTTPS calls: sockets of a TLS context that trusts the platform's certificates.
 */
internal class HttpsSupport(
    val sslSocketFactory: SSLSocketFactory,
    val trustManager: X509TrustManager
) {
    companion object {
        fun getSupport(context: Context): HttpsSupport {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            factory.init(null as KeyStore?)
            val trustManager = factory.trustManagers.filterIsInstance<X509TrustManager>().first()
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, arrayOf(trustManager), null)
            return HttpsSupport(sslContext.socketFactory, trustManager)
        }
    }
}
