package ru.telvolin.connect.screens.sms_chat_select.mapper

import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.helpers.chats.ChatSMSContactItem
import ru.telvolin.connect.logic.controllers.ControllerAuth

/**
 * Returns a copy without items whose cleaned number matches the signed-in profile's cleaned
 * number; items without a number stay.
 */
fun List<ChatSMSContactItem>.exceptMe(): List<ChatSMSContactItem> {
    val list = toMutableList()
    val iterator = list.iterator()
    while (iterator.hasNext()) {
        iterator.next().cleanMsisdn()
            ?.let { msisdn ->
                if (msisdn == UtilsFormatMsisdn.clearFormatting(
                        ControllerAuth.getProfile()?.msisdn ?: "", true)
                ) {
                    iterator.remove()
                }
            }
    }
    return list
}
