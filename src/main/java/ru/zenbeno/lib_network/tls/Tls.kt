/*
 * Builds TLS SSLContext and SSLSocketFactory objects from keystores stored as raw Android
 * resources. createTlsContext loads the trust keystore and the optional client keystore through
 * loadKeystore, turns them into trust and key managers, and initializes a TLS context.
 * getTlsSocketFactory only returns that context's factory. getTlsTrustedAllSocketFactory passes
 * nulls to the same helpers, so it gets the fallback trust manager and no key managers. Any
 * exception during setup is logged and ends in a null result instead of being thrown.
 */
package ru.zenbeno.lib_network.tls

import android.content.Context
import java.io.InputStream
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.KeyManager
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import ru.zenbeno.lib_utils.logs.UtilsLog

internal object Tls {

    private val TAG: String = Tls::class.java.simpleName

    private const val PROTOCOL = "TLS"

    /**
     * Создает фабрику сокетов с TLS модулем
     */
    @JvmOverloads
    fun getTlsSocketFactory(
        context: Context,
        keyTrust: TlsKeySource,
        keyClient: TlsKeySource? = null,
    ): SSLSocketFactory? {
        // This is null when context creation failed, so the returned factory is null too.
        val tlsContext = createTlsContext(context, keyTrust, keyClient)
        return tlsContext?.socketFactory
    }

    fun getTlsTrustedAllSocketFactory(): SSLSocketFactory? {

        var sslContext: SSLContext? = null
        try {
            val trustManagers = getTrustManagers(null, null)
            val clientManagers = getClientManagers(null, null)
            sslContext = SSLContext.getInstance(PROTOCOL)
            // An explicit SecureRandom is passed here, while createTlsContext passes null and lets
            // the provider choose its default randomness source.
            sslContext.init(clientManagers, trustManagers, SecureRandom())
        } catch (e: Exception) {
            UtilsLog.e(TAG, "createTlsContext error", e)
        }

        return sslContext?.socketFactory
    }

    /**
     * Создает TLS контекст
     */
    @JvmOverloads
    fun createTlsContext(
        context: Context,
        keyTrust: TlsKeySource,
        keyClient: TlsKeySource? = null,
    ): SSLContext? {

        var sslContext: SSLContext? = null
        try {
            // Each helper loads its own keystore from resources, so a context with both sources
            // reads two raw files.
            val trustManagers = getTrustManagers(context, keyTrust)
            val clientManagers = getClientManagers(context, keyClient)
            sslContext = SSLContext.getInstance(PROTOCOL)
            // A null client key manager array means no client certificate is offered during the
            // handshake.
            sslContext.init(clientManagers, trustManagers, null)
        } catch (e: Exception) {
            UtilsLog.e(TAG, "createTlsContext error", e)
        }

        return sslContext
    }

    @Throws(Exception::class)
    private fun getTrustManagers(
        context: Context?,
        keySource: TlsKeySource?,
    ): Array<TrustManager> {
        // Both arguments must be non-null to get a keystore-backed factory. If either one is null,
        // the fallback manager below is returned.
        return if (keySource != null && context != null) {
            val keyStore = loadKeystore(context, keySource)
            val factory = TrustManagerFactory.getInstance(keySource.algorithm)
            factory.init(keyStore)
            factory.getTrustManagers()
        } else {
            arrayOf(
                object : X509TrustManager {
                    override fun checkClientTrusted(x509Certificates: Array<X509Certificate>, s: String) {
                    }

                    override fun checkServerTrusted(x509Certificates: Array<X509Certificate>, s: String) {
                    }

                    override fun getAcceptedIssuers(): Array<X509Certificate> {
                        return arrayOf()
                    }
                },
            )
        }
    }

    @Throws(Exception::class)
    private fun getClientManagers(
        context: Context?,
        keySource: TlsKeySource?,
    ): Array<KeyManager>? {
        return if (keySource != null && context != null) {
            val keyStore = loadKeystore(context, keySource)

            val factory = KeyManagerFactory.getInstance(keySource.algorithm)
            // The same pwd unlocks both the keystore file and the private keys inside it.
            factory.init(keyStore, keySource.pwd.toCharArray())
            factory.getKeyManagers()
        } else {
            null
        }
    }

    /**
     * Собираем хранилище с ключами
     */
    @Throws(Exception::class)
    private fun loadKeystore(
        context: Context,
        sslKeystore: TlsKeySource,
    ): KeyStore {
        // The type must name a keystore format the platform supports, such as PKCS12 or BKS.
        // Otherwise getInstance throws, and the calling method logs the error and returns null.
        val keyStore: KeyStore = KeyStore.getInstance(sslKeystore.type)
        var inputStream: InputStream? = null
        try {
            inputStream = context.resources.openRawResource(sslKeystore.rawResId)
            keyStore.load(inputStream, sslKeystore.pwd.toCharArray())
        } finally {
            if (inputStream != null) {
                try {
                    // A failing close is only logged, so a keystore that has already loaded is
                    // still returned.
                    inputStream.close()
                } catch (e: Exception) {
                    UtilsLog.e(TAG, "loadKeystore error", e)
                }
            }
        }
        return keyStore
    }
}
