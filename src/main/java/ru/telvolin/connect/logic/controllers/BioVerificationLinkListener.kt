/*
 * Forwards the API reply for a biometric link to an ITaskResultEx: data on success, error code and
 * text on failure, two nulls on timeout.
 */
package ru.telvolin.connect.logic.controllers

import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener
import ru.telvolin.connect.backend.Data.virt.biometry.ApiDataVirtualGetBioLikResponse

class BioVerificationLinkListener(
    private val listener: ITaskResultEx<ApiDataVirtualGetBioLikResponse?>
) : ApiResponseListener {

    override fun response(response: ApiMessage, request: ApiMessage) {
        if (response.isOk) {
            // The safe cast gives null for absent or mismatched data instead of throwing.
            listener.result(response.data as? ApiDataVirtualGetBioLikResponse)
        } else {
            listener.error(response.errorCode, response.errorText)
        }
    }

    override fun timeout(request: ApiMessage) {
        listener.error(null, null)
    }
}
