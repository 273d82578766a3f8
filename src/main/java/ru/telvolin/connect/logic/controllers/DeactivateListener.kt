package ru.telvolin.connect.logic.controllers

import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener

/**
 * Обработчик ответа на деактивацию; ответ и таймаут не обрабатываются.
 */
internal class DeactivateListener : ApiResponseListener {
    /**
     * Both callbacks are empty, so the sender never learns the deactivation outcome.
     */
    override fun response(response: ApiMessage, request: ApiMessage) {
    }

    override fun timeout(request: ApiMessage) {
    }
}
