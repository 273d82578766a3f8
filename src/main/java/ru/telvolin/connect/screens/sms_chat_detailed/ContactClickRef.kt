/*
 * Adapts ScreenChatDetailed.onContactClickListener to a function value that takes an item
 * position, a ContactMessageVH contact action type and an optional MotionEvent.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import android.view.MotionEvent

import ru.telvolin.connect.screens.sms_chat_detailed.view_holder.ContactMessageVH

/**
 * Подключение listener'а нажатия на контакт
 */
internal class ContactClickRef(private val receiver: ScreenChatDetailed) :
    Function3<Int, ContactMessageVH.Companion.ContactActionType, MotionEvent?, Unit> {
    /**
     * The event may be null and is passed on as is.
     */
    override operator fun invoke(
        position: Int,
        actionType: ContactMessageVH.Companion.ContactActionType,
        event: MotionEvent?,
    ) = receiver.onContactClickListener(position, actionType, event)
}
