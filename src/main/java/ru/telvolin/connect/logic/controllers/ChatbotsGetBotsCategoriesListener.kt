/*
 * Forwards the bot categories API reply to an ITaskResultEx: an OK reply passes its data as
 * categories, a failed one its error code and text.
 */
package ru.telvolin.connect.logic.controllers

import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener
import ru.telvolin.connect.backend.Data.chatbots.ApiDataBotCategoriesResponse

class ChatbotsGetBotsCategoriesListener(private val listener: ITaskResultEx<ApiDataBotCategoriesResponse?>): ApiResponseListener {

    /** Ответ пришел */
    override fun response(response: ApiMessage, request: ApiMessage) {
        if (response.isOk) {
            listener.result(if (response.data != null) response.data as ApiDataBotCategoriesResponse else null)
        }
        else {
            listener.error(response.errorCode, response.errorText)
        }
    }

    /** Ошибка таймаута */
    override fun timeout(request: ApiMessage) {
        // A timeout reaches error with null code and text, while an OK reply without data reaches
        // result as null.
        listener.error(null, null)
    }
}
