package ru.telvolin.connect.database.entity.bot_message_info

import ru.telvolin.connect.database.entity.BaseDbRow

/**
 * Описывает таблицу "bot_messages_content"
 */
class Content(

    var cardId: Long = 0,

    var carouselId: Long = 0,

    /**
     * Медиа-данные, указывающие на местоположение медиафайла и метаданных
     */
    var media: Media? = null,

    /**
     * Заголовок, описывающий карточку
     */
    var title: String? = null,

    /**
     * Описание, уточняющее данные на карте
     */
    var description: String? = null,

    /**
     * Позволяют пользователю произвести действие, например, позвонить по номеру телефона или открыть
     * настройки устройства
     */
    var suggestions: List<Suggestion>? = null

) : BaseDbRow() {
    companion object {
        const val TABLE_NAME = "bot_messages_content"
        /**
         * No property matches this column name. The row carries cardId and carouselId instead,
         * both 0 by default, and suggestions may be null as well as empty.
         */
        const val COLUMN_CONTENT_ID = "content_id"
        const val COLUMN_TITLE = "title"
        const val COLUMN_DESCRIPTION = "description"
    }
}
