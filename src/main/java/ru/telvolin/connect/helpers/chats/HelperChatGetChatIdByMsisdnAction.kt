package ru.telvolin.connect.helpers.chats

import ru.tormevex.utils.task.ITaskResult
import ru.telvolin.connect.logic.controllers.ControllerAuth

/**
 * Вспомогательный класс для получения ID чат
 * по msisdn
 * [ru.telvolin.connect.helpers.chats.HelperChat.getChatIdByMsisdn]
 *
 * @param callback  обратный вызов для передачи ID чата
 * @param msisdn    телефон для чата
 */
private class HelperChatGetChatIdByMsisdnAction(
    private val callback: ITaskResult<Long>,
    private val msisdn: String
)  : () -> Unit {

    /**
     * Passes null to the callback when no msisdn is known for the current instance. Otherwise it
     * resolves the chat between the current user and msisdn.
     */
    override fun invoke() {
        val instanceId = ControllerAuth.getInstance()
        val currentUser = HelperChat.getMsisdnByInstanceId(instanceId)

        if (currentUser == null) {
            callback.result(null)
            return
        }

        val userId = HelperChat.getUserId(currentUser)
        val chatId = HelperChat.getChatId(userId, msisdn)
        callback.result(chatId)
    }
}
