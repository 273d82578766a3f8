/*
 * On success, passes the user-state reply data, cast to ApiDataCoreUserStateResponse, to the
 * listener, or null when the reply carries none.
 */
package ru.telvolin.connect.logic.controllers

import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener
import ru.telvolin.connect.backend.Data.ApiDataCoreUserStateResponse

class UserStateInstanceListener(private val listener: ITaskResultEx<ApiDataCoreUserStateResponse?>) : ApiResponseListener {

    override fun response(response: ApiMessage, request: ApiMessage) {

        if (response.isOk) {
            listener.result(if (response.data != null) {
                response.data as ApiDataCoreUserStateResponse
            } else null)
        } else {
            // A failed reply drops the server's code and text, so the listener cannot tell a
            // rejection from a timeout.
            listener.error(null, null)
        }
    }

    override fun timeout(request: ApiMessage) {
        listener.error(null, null)
    }
}
