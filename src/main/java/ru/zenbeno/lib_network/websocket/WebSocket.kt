/*
 * Wraps an OkHttp web socket with automatic reconnection. open() builds a client and socket under
 * connectingLock, and the inner WSListener takes OkHttp callbacks, updates connected and ws, and
 * passes each event both to the overridable onOpen, onMessage, onClose and onFailure methods and
 * to the optional webSocketListener. When the server closes the socket or the connection fails,
 * the listener clears the socket and calls reconnectAfter, which schedules one delayed open() on a
 * one-shot Timer. close() turns reconnection off and drops any pending task, and a later open()
 * turns it back on from webSocketOptions. The lock and the volatile fields are shared by caller
 * threads, OkHttp callback threads and timer threads.
 */
package ru.zenbeno.lib_network.websocket

import android.os.Looper
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.locks.ReentrantLock
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.ByteString
import ru.zenbeno.lib_network.common.NetworkClient
import ru.zenbeno.lib_utils.logs.UtilsLog

open class WebSocket(
    var url: String,
    val webSocketOptions: WebSocketOptions,
    var webSocketListener: WebSocketListener? = null
) : WebSocketListener {
    /**
     * 1000 is the standard WebSocket normal-closure status that close() sends.
     */
    protected val NORMAL_CLOSURE_STATUS_CODE = 1000
    protected val NORMAL_CLOSURE_STATUS_MESSAGE = "Goodbye !"

    /**
     * Copied from the options in init and in open(). close() sets it false so that the closing
     * callbacks of a deliberate close schedule no reconnect.
     */
    protected var autoReconnect = true
    /**
     * Counts reconnect attempts since the last successful connection.
     */
    @Volatile protected var autoReconnectCount: Int = 0
    /**
     * Holds the identity of the one pending reconnect task. A scheduled task acts only while it is
     * still the value here, so clearing or replacing this field cancels that reconnect.
     */
    @Volatile protected var reconnectTimer: TimerTask? = null
    @Volatile protected var client: OkHttpClient? = null
    @Volatile protected var ws: okhttp3.WebSocket? = null
    protected var wsl: okhttp3.WebSocketListener?
    @Volatile protected var connectingLock: ReentrantLock?
    @Volatile protected var connected: Boolean = false

    /**
     * True - при закрытии соединения сервером (onClosing) переподключение не выполняется
     */
    var urlChanged: Boolean = false

    init {
        log("WebSocket[---] :: INIT")

        wsl = WSListener()
        connectingLock = ReentrantLock()
        autoReconnect = webSocketOptions.autoReconnect
        connected = false
    }

    open fun log(text: String?) {
        if (webSocketOptions.logsEnable)
            UtilsLog.d(this.javaClass.simpleName, text ?: "NULL")
    }

    open fun open() {
        log("WebSocket[---] :: Open")

        // Реконнект вернулся - разрешаем переподключение
        autoReconnect = webSocketOptions.autoReconnect

        // Если есть блокировка в подключении значит счас запускается сокет
        if (connectingLock!!.isLocked)
            // isLocked is true while any thread holds the lock, including listener callbacks and
            // reconnectAfter, so an open() made during those sections returns without connecting.
            return

        try {
            connectingLock!!.lock()
            if (!isOpen) {
                log("WebSocket[---] :: New Socket")
                client = NetworkClient.getClientWithOptions(webSocketOptions)
                val request = Request.Builder().url(url).build()
                // The socket connects asynchronously. connected stays false until
                // WSListener.onOpen runs, so isOpen is false in between.
                ws = client?.newWebSocket(request, this.wsl!!)
                NetworkClient.setDispatcherShutdown(client)
            } else {
                log("WebSocket[---] :: Re Use Socket")
            }
        } catch (e:Exception) {
            log("WebSocket[---] :: Socket fail: $e")
            // A failed build leaves ws null and isOpen false. Nothing here schedules a reconnect.
            ws = null
        } finally {
            connectingLock!!.unlock()
        }
    }

    open val isOpen: Boolean
        get() = connected && ws != null

    /**
     * A task is scheduled only when none is pending. The onClosing, onClosed and onFailure calls
     * from one disconnect therefore collapse into a single retry after ms milliseconds.
     */
    protected fun reconnectAfter(ms: Long) {
        try {
            connectingLock!!.lock()
            // Разрешено переподключение - переоткрываем сокет
            if (autoReconnect) {
                Looper.getMainLooper()
                // Если таймер переподключения еще не запущен - сбрасываем сокет и планируем переподключение
                if (reconnectTimer == null) {
                    ws = null
                    client = null

                    // Each attempt gets its own non-daemon Timer. Its task cancels the Timer
                    // first, so each Timer runs at most one task.
                    val reconnectTimerNew = Timer(this.wsl.toString(), false)
                    val reconnectTimerTask = object: TimerTask() {
                        override fun run() {
                            reconnectTimerNew.cancel()
                            if (reconnectTimer !== this) return
                            log("WebSocket[---] :: Reconnect")
                            reconnectTimer = null

                            // Example with autoReconnectMaxCount 3: the count rises from 0 to 3
                            // over three attempts, and the fourth run stops at the limit. With 0
                            // the limit is off and the count never grows. A successful onOpen
                            // resets the count to 0.
                            if (!isOpen) {
                                // Если лимит переподключения указан и превышен - выходим
                                if (webSocketOptions.autoReconnectMaxCount != 0 &&
                                    autoReconnectCount >= webSocketOptions.autoReconnectMaxCount) {
                                    log("WebSocket[---] :: Reconnect stop by Limit count")
                                } else {
                                    if (webSocketOptions.autoReconnectMaxCount > 0)
                                        autoReconnectCount++
                                    open()
                                }
                            }
                        }
                    }
                    reconnectTimer = reconnectTimerTask
                    reconnectTimerNew.schedule(reconnectTimerTask, ms)
                }
            }
        } finally {
            connectingLock!!.unlock()
        }
    }

    open fun close() {
        log("WebSocket[---] :: Close")

        // Запрещаем переподключение
        autoReconnect = false

        // This is sent before the lock is taken. autoReconnect is already false, so the closing
        // callbacks this triggers do not reconnect.
        ws?.close(NORMAL_CLOSURE_STATUS_CODE, NORMAL_CLOSURE_STATUS_MESSAGE)

        try {
            connectingLock!!.lock()
            // A pending reconnect task sees that it is no longer current and returns.
            reconnectTimer = null
            ws = null
        } finally {
            connectingLock!!.unlock()
        }
    }

    open fun sendMessage(text: String, isShowLog: Boolean = true) {
        if (isShowLog) {
            log("WebSocket[${ws}] :: Message send text: $text")
        }

        // Does nothing when no socket exists. The result of the OkHttp send is discarded.
        ws?.let { it.send(text) }
    }

    inner class WSListener: okhttp3.WebSocketListener() {
        override fun onOpen(webSocket: okhttp3.WebSocket, response: Response) {
            // Не убираем из лога не смотря на фильтры
            log("WebSocket[${webSocket}] :: Open")

            try {
                connectingLock!!.lock()
                // connected together with a non-null ws makes isOpen true. The callbacks below run
                // while the lock is held, so an open() called from inside them returns early.
                connected = true
                // Сбрасываем счетчик реконнектов
                autoReconnectCount = 0
                this@WebSocket.onOpen()
                this@WebSocket.webSocketListener?.let { it.onOpen() }
            } finally {
                connectingLock!!.unlock()
            }
        }

        override fun onMessage(webSocket: okhttp3.WebSocket, text: String) {
            // Не логируем сообщения, содержащие строки из IGNORE_LOG_OF
            if (IGNORE_LOG_OF.none { text.contains(it.value, true) })
                log("WebSocket[${webSocket}] :: Message receive text: $text")

            this@WebSocket.onMessage(text)
            this@WebSocket.webSocketListener?.let { it.onMessage(text) }
        }

        override fun onMessage(webSocket: okhttp3.WebSocket, bytes: ByteString) {
            // Не логируем сообщения, содержащие строки из IGNORE_LOG_OF
            if (IGNORE_LOG_OF.none { bytes.utf8().contains(it.value, true) })
                log("WebSocket[${webSocket}] :: Message receive bytes: ${bytes.utf8()}")

            // Binary frames are decoded as UTF-8 and delivered through the same text callbacks.
            this@WebSocket.onMessage(bytes.utf8())
            this@WebSocket.webSocketListener?.let { it.onMessage(bytes.utf8()) }
        }

        override fun onClosing(webSocket: okhttp3.WebSocket, code: Int, reason: String) {
            log("WebSocket[${webSocket}] :: Close with code $code: reason: $reason")

            this@WebSocket.onClose(code, reason)
            this@WebSocket.webSocketListener?.let { it.onClose(code, reason) }

            try {
                connectingLock!!.lock()
                connected = false

                // Останавливаем сам сокет
                ws?.cancel()

                // Отключаем клиента
                NetworkClient.dispatcherCancelAll(client)
                ws = null
            } finally {
                connectingLock!!.unlock()
            }

            // Закрываем окончательно - пробуем переоткрыть
            if (!urlChanged)
                reconnectAfter(webSocketOptions.autoReconnectRetryAfterMs)
        }

        override fun onClosed(webSocket: okhttp3.WebSocket, code: Int, reason: String) {
            log("WebSocket[${webSocket}] :: Closed with code $code: reason: $reason")

            this@WebSocket.onClose(code, reason)
            this@WebSocket.webSocketListener?.let { it.onClose(code, reason) }

            try {
                connectingLock!!.lock()
                connected = false

                // Останавливаем сам сокет
                ws?.cancel()

                // Отключаем клиента
                NetworkClient.dispatcherCancelAll(client)
                ws = null
            } finally {
                connectingLock!!.unlock()
            }

            // Закрываем окончательно - пробуем переоткрыть
            reconnectAfter(webSocketOptions.autoReconnectRetryAfterMs)
        }

        override fun onFailure(webSocket: okhttp3.WebSocket, t: Throwable, response: Response?) {
            log("WebSocket[${webSocket}] :: Error: $t")

            this@WebSocket.onFailure(t.message)
            this@WebSocket.webSocketListener?.let { it.onFailure(t.message) }

            // A failure is handled as a close with code -1. This clears the socket state and
            // schedules a reconnect if autoReconnect allows it.
            onClosed(webSocket, -1, "Error")
        }
    }

    override fun onOpen() {}
    override fun onClose(code: Int, reason: String) {}
    override fun onMessage(text: String) {}
    override fun onFailure(message: String?) {}

    /**
     * IGNORE_LOG_OF is one plain HashMap shared by every instance.
     */
    companion object {
        // Словарь сообщений которые не следует логировать
        val IGNORE_LOG_OF = HashMap<String, String>()
    }
}
