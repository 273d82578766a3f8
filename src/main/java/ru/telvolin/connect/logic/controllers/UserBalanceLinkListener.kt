/*
 * Turns the reply to a balance-link request into a call to one of two optional lambdas. Each call
 * is posted to ControllerApi.mainHandler rather than made on the thread that delivered the
 * response. A timeout reports an error with both values null.
 */
package ru.telvolin.connect.logic.controllers

import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener
import ru.telvolin.connect.backend.Data.ApiDataCoreUserGetBalanceLinkResponse

class UserBalanceLinkListener(
    private val callbackOk: ((instanceId: String, linkType: String, link: String) -> Unit)?,
    private val callbackError: ((errorCode: String?, errorDescription: String?) -> Unit)?
) : ApiResponseListener {

    override fun response(response: ApiMessage, request: ApiMessage) {
        if (response.isOkWithData) {
            (response.data as? ApiDataCoreUserGetBalanceLinkResponse)?.let { data ->
                ControllerApi.mainHandler.post {
                    callbackOk?.invoke(data.instance_id, data.link_type, data.link)
                }
            }
        } else {
            ControllerApi.mainHandler.post {
                callbackError?.invoke(response.errorCode, response.errorText)
            }
        }
    }

    override fun timeout(request: ApiMessage) {
        ControllerApi.mainHandler.post {
            callbackError?.invoke(null, null)
        }
    }

}
