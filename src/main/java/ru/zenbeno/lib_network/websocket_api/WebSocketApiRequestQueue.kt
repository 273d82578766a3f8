/*
 * Tracks one outgoing request: its serialized text, id, listeners and a status that moves from NEW
 * to WAIT, then to COMPLATE or EXPIRE. The socket API calls onRequestSend after sending, then
 * either onRequestResponse or onRequestTimeout. Each of those notifies every listener and clears
 * the list, so a later call reaches no one.
 */
package ru.zenbeno.lib_network.websocket_api

import java.util.concurrent.locks.ReentrantLock
import ru.zenbeno.lib_async.interfaces.ITaskCancel
import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodMessage

open class WebSocketApiRequestQueue(
    val request: ApiSystemMethodMessage<*, *, *>,
    val waitResponse: Boolean = false,
    val mainListener: WebSocketApiResponseListener? = null,
    var timerCancel: ITaskCancel? = null
) {
    val text = request.toMessageString()
    /**
     * Throws if the request has no id, because the id is the key of the pending-request map.
     */
    val request_id = request.request_id!!
    val hash = request.getHash()
    var status = WebSocketApiRequestQueueStatus.NEW

    /**
     * Guards both the listener list and every status change.
     */
    protected val listenersLock = ReentrantLock()
    val listeners = ArrayList<WebSocketApiResponseListener>()

    init {
        addListener(mainListener)
    }

    open fun addListener(listener: WebSocketApiResponseListener? = null) {
        if (null != listener) {
            try {
                listenersLock.lock()
                listeners.add(listener)
            } finally {
                listenersLock.unlock()
            }
        }
    }

    /**
     * Only requests that expect a reply move to WAIT; the others stay NEW.
     */
    open fun onRequestSend() {
        if (this.waitResponse) {
            try {
                this.listenersLock.lock()
                this.status = WebSocketApiRequestQueueStatus.WAIT
            } finally {
                this.listenersLock.unlock()
            }
        }
    }

    open fun onRequestResponse(response: ApiSystemMethodMessage<*, *, *>) {
        try {
            this.listenersLock.lock()
            this.status = WebSocketApiRequestQueueStatus.COMPLATE

            // Listeners run while the lock is held, so addListener from another thread waits until
            // they finish.
            for (listener in this.listeners) {
                listener.onResponse(response, this.request)
            }

            this.listeners.clear()
        } finally {
            this.listenersLock.unlock()
        }
    }

    open fun onRequestTimeout() {
        try {
            this.listenersLock.lock()
            this.status = WebSocketApiRequestQueueStatus.EXPIRE

            for (listener in this.listeners) {
                listener.onTimeout(this.request)
            }

            this.listeners.clear()
        } finally {
            this.listenersLock.unlock()
        }
    }
}
