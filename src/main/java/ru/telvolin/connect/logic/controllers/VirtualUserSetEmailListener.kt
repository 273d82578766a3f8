/*
 * Adapts the set-email reply for the caller. An ok reply passes its data cast to the set-email
 * response, or null when there is none. A failed reply passes the server's error code and text,
 * and a timeout passes null for both.
 */
package ru.telvolin.connect.logic.controllers

import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualSetEmailResponse

class VirtualUserSetEmailListener(private val listener: ITaskResultEx<ApiDataVirtualSetEmailResponse?>) :
    ApiResponseListener {

    override fun response(response: ApiMessage, request: ApiMessage) {
        if (response.isOk) {
            // An ok reply without data still counts as success and calls result(null).
            listener.result(
                response.data?.let { it as ApiDataVirtualSetEmailResponse }
            )
        } else listener.error(response.errorCode, response.errorText)
    }

    override fun timeout(request: ApiMessage) {
        listener.error(null, null)
    }
}
