package ru.zenbeno.lib_network.websocket_api

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSocketFactory
import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodMessage
import ru.zenbeno.lib_network.websocket.WebSocketOptions

/**
 * messageParser returns null for text it cannot parse. queueTimeoutMs is used when timeout is -1,
 * and by send() for requests made without a timeout before the connection is ready. It reaches
 * Timer.setWaitTimer through toInt().
 */
open class WebSocketApiOptions constructor(

    val messageParser: (msgText: String) -> ApiSystemMethodMessage<*, *, *>?,

    // Логи
    logsEnable: Boolean = true,
    // Таймаут коннекта
    timeoutConnectMs: Long? = null,
    // Таймаут чтения
    timeoutReadMs: Long? = null,
    // Фабрика SSL сокетов
    ssl: SSLSocketFactory? = null,
    // Кастомный HostnameVerifier
    verifier: HostnameVerifier? = null,
    // Флаг для включения авто переподключения
    autoReconnect: Boolean = true,
    // Интервал попыток
    autoReconnectRetryAfterMs: Long = 5000L,
    // Лимит попыток переподключения
    autoReconnectMaxCount: Int = 0,

    // Таймаут очереди ожидания ответа на запрос
    val queueTimeoutMs: Long = 30000L,
    // Интерфейс для обработки изменения статусов соединения
    val statusListener: WebSocketApiStatusListener? = null,
    // Дефолтный слушатель (принимает сообщения и не находит по ней подходящий запрос)
    val messageListener: WebSocketApiMessageListener? = null

) : WebSocketOptions (
    logsEnable = logsEnable,
    timeoutConnectMs = timeoutConnectMs,
    timeoutReadMs = timeoutReadMs,
    ssl = ssl,
    verifier = verifier,
    autoReconnect = autoReconnect,
    autoReconnectRetryAfterMs = autoReconnectRetryAfterMs,
    autoReconnectMaxCount = autoReconnectMaxCount
)
