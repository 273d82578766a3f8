package ru.telvolin.connect.backend.Data

import ru.tormevex.utils.text.UtilText
import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/**
 * Most fields are nullable. Only instance_id, message_id and content must be present.
 */
open class ApiDataMessagingMessageSendRequest(

    val instance_id: String, // MTS Connect идентификатор приложения
    val message_id: String, // Идентификатор сообщения
    val from: String?, // Номер отправителя
    val to: String?, // Номер получателя
    val content: String, // Контент сообщения
    val charset: String?, // Кодировка контента
    val date: Long?, // Дата отправки сообщения
    val type: String?, // Тип сообщения
    val part_reference: Int?, // Идентификатор составного сообщения
    val part_number: Int?, // Номер части составного сообщения
    val part_total: Int?, // Количество частей, из которых состоит составное сообщение
    val delivery_report: Boolean?, // Требуется ли отчет о доставке
    var invisible: Boolean?,

): ApiSystemMethodData {

    /**
     * Nullable, so a missing sender and one rejected by UtilText.isNotBlank both give false.
     */
    fun hasFrom() : Boolean { return UtilText.isNotBlank(from) }
    fun hasTo() : Boolean { return UtilText.isNotBlank(to) }

    /**
     * Only part_reference decides this. A message with part_number and part_total but no reference
     * counts as a single message.
     */
    fun isPart() : Boolean { return part_reference != null }

    /**
     * Checks only the sender and recipient. Content and ids are not inspected, so an empty content
     * still passes.
     */
    fun isValid() : Boolean { return hasFrom() && hasTo() }

}
