package ru.telvolin.connect.models_common

/**
 * Пуш-уведомления на руты.
 *
 * @param id    Идентификатор
 * @param text  Текст пуша
 */
class NotificationData(
    val id  : Int,
    val text: String
)
