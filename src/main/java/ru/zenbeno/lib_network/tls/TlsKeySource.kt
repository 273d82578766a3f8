package ru.zenbeno.lib_network.tls

import androidx.annotation.StringDef
import javax.net.ssl.KeyManagerFactory

/**
 * Данные для описания ключа
 * @param rawResId ресурс с ключем
 * @param type тип хранилища, @see [Type]
 * @param pwd пароль сертификата
 * @param algorithm алгоритм фабрики менеджеров, @see [Algorithm]
 */
class TlsKeySource @JvmOverloads constructor(
    val rawResId: Int,
    val type: String,
    val pwd: String,
    algorithm: String = KeyManagerFactory.getDefaultAlgorithm(),
) {

    val algorithm: String =
        if (algorithm == Algorithm.DEFAULT) KeyManagerFactory.getDefaultAlgorithm() else algorithm

    @Retention(AnnotationRetention.SOURCE)
    @StringDef(
        Algorithm.DEFAULT,
        Algorithm.X509
    )
    annotation class Algorithm {
        companion object {
            /** По умолчанию */
            const val DEFAULT = "default"

            const val X509 = "X509"
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    @StringDef(
        Type.P12,           //Public-Key Cryptography Standard #12 ("PKCS12") которое содержит и сертификат, и приватный ключ.
        Type.BKS            //This type uses an internal (proprietary) format
    )
    annotation class Type {
        companion object {
            const val P12 = "PKCS12"

            const val BKS = "BKS"
        }
    }
}
