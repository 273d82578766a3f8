package ru.zenbeno.lib_network.websocket_api

import java.util.concurrent.ConcurrentHashMap
import ru.zenbeno.lib_async.timer.Timer
import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodMessage
import ru.zenbeno.lib_network.websocket.WebSocket

open class WebSocketApi(
    url: String,
    private val webSocketApiOptions: WebSocketApiOptions
) : WebSocket(url, webSocketApiOptions) {

    /**
     * Set only after the status listener accepts the open, or when no listener is set. Until then
     * send() keeps requests in the queue instead of writing them.
     */
    protected var fullOpened = false
    /**
     * Pending requests keyed by request_id. A later request with the same id replaces the earlier
     * entry.
     */
    protected val queueById = ConcurrentHashMap<String, WebSocketApiRequestQueue>()

    /* Processing */

    override fun open() {
        super.open()
    }

    override fun close() {
        // Pending requests are dropped without calling onResponse or onTimeout on their listeners.
        queueById.clear()
        super.close()
    }

    override fun onOpen() {
        super.onOpen()
        // Reset first, so a refused open leaves queued requests unsent until resendQueue() runs.
        fullOpened = false

        // Если есть стандартный слушатель - отправляем сообщение о открытии соединения
        if (null != webSocketApiOptions.statusListener) {
            val isConnected = webSocketApiOptions.statusListener?.onOpen() ?: false
            if (false == isConnected) {
                // open не подтверждён слушателем
                return
            }
        }

        // Соединение установлено и зафиксировано
        fullOpened = true

        // Переотправка необработанных запросов в очереди
        resendQueue()
    }

    override fun onClose(
        code: Int,
        reason: String
    ) {
        super.onClose(code, reason)
        fullOpened = false

        // Если есть стандартный слушатель - отправляем сообщение о закрытии соединения
        if (null != webSocketApiOptions.statusListener) {
            webSocketApiOptions.statusListener?.onClose()
        }
    }

    override fun sendMessage(text: String, isShowLog: Boolean) {
        super.sendMessage(text, isShowLog)
    }

    override fun onMessage(text: String) {
        super.onMessage(text)
        println("MESSAGE NOTIFICATION TEXT: $text")

        // Если сообщение удалось обработать - обрабатываем его из очереди запросов
        val msg = webSocketApiOptions.messageParser(text)
        // Text the parser rejects goes only to onFailureText and never reaches a pending request.
        if (null == msg) {
            if (null != this.webSocketApiOptions.messageListener) {
                webSocketApiOptions.messageListener?.onFailureText(text)
            }
        } else {

            // Если есть запрос в очереди
            if (this.queueById.containsKey(msg.request_id)) {

                // Запрос найден - снимаем все таймеры
                this.queueById[msg.request_id]?.timerCancel?.cancel()
                // A matching pending request consumes the message. messageListener only gets
                // messages that no pending request claims.
                val queueItem = this.queueById[msg.request_id]

                // Оповещаем все слушатели событий
                queueItem?.onRequestResponse(msg)

                // Удаляем запрос с очереди
                this.queueById.remove(msg.request_id)

            }

            // Если есть стандартный слушатель - отправляем сообщение из общей очереди
            else if (null != webSocketApiOptions.messageListener) {
                this.webSocketApiOptions.messageListener?.onMessage(msg)
            }
        }
    }

    /**
     * Writes only when the socket is open and ignores fullOpened. Returns false and queues nothing
     * when closed. Without a positive timeout the request is never queued, so its reply reaches
     * messageListener.
     */
    open fun forceSend(
        msg: ApiSystemMethodMessage<*, *, *>,
        timeout: Long = -1,
        responseListener: WebSocketApiResponseListener? = null,
        isShowLog: Boolean = true
    ): Boolean {

        // Если соединение открыто
        if (isOpen) {

            // Используем дефолтный таймаут
            val timeoutSec = if (timeout == -1L) {
                // A timeout of -1 selects the default. 0 or any other negative value means no wait
                // for a reply.
                webSocketApiOptions.queueTimeoutMs
            }

            // Используем переданный таймаут
            else {
                if (timeout == 0L) 0L else timeout
            }

            // Создаём запрос в очереди
            val queueItem = WebSocketApiRequestQueue(
                request = msg,
                waitResponse = (timeoutSec > 0),
                responseListener
            )

            // Скидываем статус очереди, готовясь к отправке
            queueItem.onRequestSend()

            // Если есть ожидание ответа
            if (timeoutSec > 0L) {

                val requestId = queueItem.request_id

                // Добавляем запрос в очередь ожидания ответа
                this.queueById[queueItem.request_id] = queueItem

                // Запускаем таймер таймаута
                queueItem.timerCancel = Timer.setWaitTimer(
                    timeoutSec.toInt(), object : Timer.ITimerEvent {
                        override fun onTimerEvent() {
                            try {

                                // В случае таймаута оповещаем всех слушателей
                                val queueItemTimer =
                                    if (queueById.containsKey(requestId))
                                        queueById[requestId]
                                    else
                                        null
                                // A request that has already been answered gets no timeout call,
                                // but its entry is removed either way.
                                if (queueItemTimer?.status == WebSocketApiRequestQueueStatus.NEW
                                    || queueItemTimer?.status == WebSocketApiRequestQueueStatus.WAIT
                                ) {
                                    queueItemTimer?.onRequestTimeout()
                                }

                                // Удаляем запрос с очереди
                                queueById.remove(requestId)
                            } catch (ignored: Exception) {
                            }
                        }
                    }
                )
            }

            // The entry and its timer are set up before writing, so a fast reply finds its entry.
            this.sendMessage(queueItem.text, isShowLog)
            return true
        }
        return false
    }

    /**
     * Always queues first. The text is written only when both isOpen and fullOpened are set.
     */
    open fun send(
        msg: ApiSystemMethodMessage<*, *, *>,
        timeout: Long = -1,
        responseListener: WebSocketApiResponseListener? = null,
        isShowLog: Boolean = true
    ) {

        // Используем дефолтный таймаут
        var timeoutSec = if (timeout == -1L) {
            webSocketApiOptions.queueTimeoutMs
        }

        // Используем переданный таймаут
        else {
            if (timeout == 0L) 0L else timeout
        }

        // Создаём запрос в очереди
        val queueItem = WebSocketApiRequestQueue(
            request = msg,
            waitResponse = (timeoutSec > 0),
            responseListener
        )

        // Добавляем запрос в очередь
        val requestId = queueItem.request_id
        this.queueById[requestId] = queueItem

        // Если соединение уже установлено и открыто, быстро отправляем запрос в socket
        if (this.isOpen && this.fullOpened) {

            // Пытаемся отправить запрос
            this.sendMessage(queueItem.text, isShowLog)

            // Скидываем статус очереди
            queueItem.onRequestSend()

            // Не нужно ожидать ответа, всё отправлено
            if (!queueItem.waitResponse) {

                // Удаляем запрос с очереди
                this.queueById.remove(requestId)

                // Выходим из метода
                return
            }
        }
        // Соединение не установлено, без таймаута используем дефолтный таймаут очереди
        else if (timeoutSec <= 0L) {
            // Example: timeout 0 while disconnected waits queueTimeoutMs (30000 by default) for a
            // reconnect. waitResponse stays false, so resendQueue drops the entry once it is sent.
            timeoutSec = this.webSocketApiOptions.queueTimeoutMs
        }

        // Если есть таймаут
        if (timeoutSec > 0L) {

            // Запускаем таймер таймаута
            queueItem.timerCancel = Timer.setWaitTimer(
                timeoutSec.toInt(), object : Timer.ITimerEvent {
                    override fun onTimerEvent() {
                        try {

                            // В случае таймаута оповещаем всех слушателей
                            val queueItemTimer =
                                if (queueById.containsKey(requestId))
                                    queueById[requestId]
                                else
                                    null
                            // An item still NEW here was never sent. Its listeners get onTimeout
                            // as well.
                            if (queueItemTimer?.status == WebSocketApiRequestQueueStatus.NEW
                                || queueItemTimer?.status == WebSocketApiRequestQueueStatus.WAIT
                            ) {
                                queueItemTimer?.onRequestTimeout()
                            }

                            // Удаляем запрос с очереди
                            queueById.remove(requestId)
                        } catch (ignored: Exception) {
                        }
                    }
                }
            )
        }
    }

    /**
     * Sets fullOpened even if the status listener refused the open.
     */
    open fun resendQueue() {
        if (isOpen) {
            fullOpened = true

            // Кидаем всю очередь на повторную отправку
            for ((reqId, queueItem) in this.queueById) {

                // Запрос уже отправлен, не трогаем
                if (queueItem.status != WebSocketApiRequestQueueStatus.NEW) continue

                // Отправляем сообщение
                this.sendMessage(queueItem.text)

                // Скидываем статус, готовясь к отправке
                queueItem.onRequestSend()

                // Отправили, нет ожидания ответа, удаляем
                if (!queueItem.waitResponse) {
                    // Removing while iterating is allowed because the ConcurrentHashMap iterator
                    // is weakly consistent.
                    this.queueById.remove(reqId)
                }
            }
        }
    }
}
