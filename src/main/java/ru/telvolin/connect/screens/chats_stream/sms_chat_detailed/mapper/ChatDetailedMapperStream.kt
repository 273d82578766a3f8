/*
 * Converts stored Message rows into chat display models, then sets two layout flags on each model
 * from its neighbours. parseChatMessages first maps every row through getChatMessage and only then
 * runs parseAdditionalParams per index. The full list has to exist first because checkIsRoundedBg
 * reads the following message and isNeedToShowDeliveryStatus reads the preceding one. The flags
 * are written onto the same model instances that are returned.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.mapper

import ru.telvolin.connect.database.MessageDirectionEnum
import ru.telvolin.connect.database.SmsStatusEnum
import ru.telvolin.connect.database.entity.Message
import ru.telvolin.connect.helpers.chats.models.message.TextMessageModel
import ru.telvolin.connect.helpers.chats.models.message.VoiceMessageModel
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType
import ru.telvolin.connect.utils.getDateWithoutTime
import ru.telvolin.connect.utils.getMinuteWithoutTime

object ChatDetailedMapperStream {

    /**
     * Output keeps the order of dbMessages, and an empty input gives an empty list, so the second
     * pass never indexes anything.
     */
    fun parseChatMessages(dbMessages: List<Message>): MutableList<AMessage> {
        // парсим в основную модель чата
        val chatMessages = dbMessages.map { getChatMessage(it) }

        // проставляем дополнительные параметры
        return chatMessages.mapIndexed { index, message ->
            parseAdditionalParams(message, index, chatMessages)
        }.toMutableList()
    }

    /**
     * Text view types, incoming or outgoing, produce a TextMessageModel and voice types a
     * VoiceMessageModel; the same five fields are then copied from the row.
     */
    private fun getChatMessage(dbMessage: Message): AMessage {
        // новое сообщение
        val message = when (dbMessage.viewType) {
            ChatDetailedViewType.OUTCOMING_TEXT,
            ChatDetailedViewType.INCOMING_TEXT,
            -> TextMessageModel()

            ChatDetailedViewType.OUTCOMING_VOICE,
            ChatDetailedViewType.INCOMING_VOICE,
            -> VoiceMessageModel()

            else -> TODO("not implemented")
        }

        message.content = dbMessage.content
        message.messageId = dbMessage.messageId
        message.timestamp = dbMessage.timestamp
        message.direction = dbMessage.direction
        message.status = dbMessage.status

        return message
    }

    /**
     * Mutates aMessage in place and returns that same instance, so the list built in
     * parseChatMessages holds the original objects.
     */
    private fun parseAdditionalParams(
        aMessage: AMessage,
        position: Int,
        aMessages: List<AMessage>,
    ): AMessage {
        // проверяем нужно ли закруглять фон
        val isRoundedBg = checkIsRoundedBg(aMessage, aMessages, position)

        // проверяем обязательно ли нужно показывать статус доставки сообщения
        val isNeedToShowDeliveryStatus = isNeedToShowDeliveryStatus(aMessage, aMessages, position)

        // проставляем параметры
        aMessage.apply {
            this.isRoundedBg = isRoundedBg
            showDeliveryStatus = isNeedToShowDeliveryStatus
        }

        return aMessage
    }

    /**
     * A message counts as the end of a visual group, with a rounded background, when it is the
     * last one or the next differs from it in the ways tested below.
     */
    private fun checkIsRoundedBg(
        aMessage: AMessage,
        aMessages: List<AMessage>,
        position: Int,
    ): Boolean {
        // если последний
        if (aMessage == aMessages.last()) return true

        // следующий
        val nextMessage = aMessages[position.plus(1)]

        // Because && binds tighter than ||, the last three checks form one group: for example, an
        // outgoing message at 10:01 followed by a delivered one at 10:02 on the same day is
        // rounded, but at 10:01 followed by 10:01 it is not.
        return aMessage::class.java != nextMessage::class.java ||
                aMessage.getDateWithoutTime() != nextMessage.getDateWithoutTime() ||
                aMessage.direction == MessageDirectionEnum.OUTGOING &&
                nextMessage.status == SmsStatusEnum.DELIVERED &&
                aMessage.getMinuteWithoutTime() != nextMessage.getMinuteWithoutTime()
    }

    private fun isNeedToShowDeliveryStatus(
        aMessage: AMessage,
        aMessages: List<AMessage>,
        position: Int,
    ): Boolean {
        // Incoming messages never show a delivery status.
        return if (aMessage.direction == MessageDirectionEnum.INCOMING) false
        else {
            // An outgoing message qualifies only when delivered, and then when it is first,
            // follows an incoming one, falls in a different minute or follows an undelivered one;
            // the previous index is read only after the first-element check, so it is never −1.
            aMessage.status == SmsStatusEnum.DELIVERED &&
                    (aMessage == aMessages.first() ||
                            aMessages[position.minus(1)].let {
                                it.direction == MessageDirectionEnum.INCOMING ||
                                        aMessage.getMinuteWithoutTime() != it.getMinuteWithoutTime() ||
                                            aMessage.status == SmsStatusEnum.DELIVERED &&
                                            it.status != SmsStatusEnum.DELIVERED
                            })
        }
    }
}
