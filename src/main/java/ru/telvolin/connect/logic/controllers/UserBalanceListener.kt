/*
 * Delivers the reply to a balance request to optional lambdas through ControllerApi.mainHandler.
 * An ok response with data gives the instance id, balance and date, any other response gives the
 * server's error code and text, and a timeout gives two nulls.
 */
package ru.telvolin.connect.logic.controllers

import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener
import ru.telvolin.connect.backend.Data.ApiDataCoreUserGetBalanceResponse

class UserBalanceListener(
    private val callbackOk: ((instanceId: String, balance: Double, date: Long) -> Unit)?,
    private val callbackError: ((errorCode: String?, errorDescription: String?) -> Unit)?
) : ApiResponseListener {

    override fun response(response: ApiMessage, request: ApiMessage) {
        if (response.isOkWithData) {
            (response.data as? ApiDataCoreUserGetBalanceResponse)?.let { data ->
                ControllerApi.mainHandler.post {
                    callbackOk?.invoke(data.instance_id, data.balance, data.date)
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
