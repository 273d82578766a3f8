package ru.zenbeno.lib_network.websocket

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSocketFactory
import ru.zenbeno.lib_network.common.NetworkClientOptions

/**
 * autoReconnectMaxCount 0 means no limit. autoReconnectRetryAfterMs is the delay before each
 * attempt, whether after a close or a failure.
 */
open class WebSocketOptions(
    logsEnable: Boolean = true,
    timeoutConnectMs: Long? = null,    // Таймаут подключения
    timeoutReadMs: Long? = null,       // Таймаут чтения
    ssl: SSLSocketFactory? = null,
    verifier: HostnameVerifier? = null,
    val autoReconnect: Boolean = true,                       // Автоматически переподключать соккет
    val autoReconnectRetryAfterMs: Long = 3000,         // Интервал между попыткой подключения
    val autoReconnectMaxCount: Int = 0                 // Максимальное кол-во попыток подключения
): NetworkClientOptions(logsEnable, timeoutConnectMs, timeoutReadMs, ssl, verifier)
