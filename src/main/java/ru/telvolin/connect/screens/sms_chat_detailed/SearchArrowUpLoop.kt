package ru.telvolin.connect.screens.sms_chat_detailed

import kotlinx.coroutines.delay
import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.chats.ControllerChatSearch
import ru.telvolin.connect.screens.sms_chat_detailed.recycler.ChatDetailedRV

/**
 * Переход к предыдущему результату поиска: пока найденного сообщения нет в
 * адаптере, догружает данные через viewModel и ждёт (не более 1000 попыток).
 */
internal suspend fun searchArrowUpLoop(
    controller: ControllerChatSearch,
    screen: ScreenChatDetailed,
    updateSearchDescription: Boolean
) {
    var isBlocked = false
    var i = 0
    // controller.up() runs once; while the message is not in the adapter, more data is
    // requested and the loop waits 200 ms before looking again.
    controller.up()
    do {
        val messageId = controller.getCurrentItem().msg.messageId
        val itemRecycler = screen.view!!.findViewById<ChatDetailedRV>(R.id.chat_recycler_view)
        if (!itemRecycler!!.itemExistInAdapter(messageId)) {
            screen.viewModel.loadMoredata()
            i++
            try {
                delay(200)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        } else {
            screen.updateSearchBottomPanel(messageId, updateSearchDescription)
            isBlocked = true
        }
    } while (!isBlocked && i < 1000)
    screen.showLoading(false)
}
