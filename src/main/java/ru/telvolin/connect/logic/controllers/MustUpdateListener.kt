/*
 * Parses a successful reply to an update-check request into a MustUpdate value and passes it to
 * the listener.
 */
package ru.telvolin.connect.logic.controllers

import ru.zenbeno.lib_async.interfaces.ITaskResult
import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener
import ru.telvolin.connect.helpers.HelperMustUpdate

class MustUpdateListener(
   private val listener: ITaskResult<HelperMustUpdate.MustUpdate?>
) : ApiResponseListener {
    override fun response(response: ApiMessage, request: ApiMessage) {
        // Only a successful reply that carries data reaches the listener; failed replies and
        // timeouts never call it.
        if (response.isOkWithData) {
            // The payload is converted to JSON and then parsed again into the MustUpdate type.
            listener.result(HelperMustUpdate.MustUpdate.fromJson(response.data!!.toJson()))
        }
    }
    override fun timeout(request: ApiMessage) {}
}
