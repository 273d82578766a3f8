/*
 * Signals completion of a backend request to an optional ITaskCompleteEx, and does nothing when no
 * listener is given.
 */
package ru.telvolin.connect.logic.controllers

import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx
import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener

class DeviceStateResponseListener(private val listener: ITaskCompleteEx?) :
    ApiResponseListener {
    /**
     * Any response completes the task, even one that is not OK.
     */
    override fun response(response: ApiMessage, request: ApiMessage) = listener?.complete() ?: Unit

    /**
     * The error code and text are read from the request, because no response arrived.
     */
    override fun timeout(request: ApiMessage) {
        listener?.error(request.errorCode, request.errorText)
    }

}
