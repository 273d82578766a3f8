package ru.telvolin.connect.database.dao.bot_message_info

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import ru.telvolin.connect.database.entity.bot_message_info.Action
import ru.telvolin.connect.database.entity.bot_message_info.BotMessage
import ru.telvolin.connect.database.entity.bot_message_info.CalendarAction
import ru.telvolin.connect.database.entity.bot_message_info.ComposeAction
import ru.telvolin.connect.database.entity.bot_message_info.ComposeRecordingMessage
import ru.telvolin.connect.database.entity.bot_message_info.ComposeTextMessage
import ru.telvolin.connect.database.entity.bot_message_info.Content
import ru.telvolin.connect.database.entity.bot_message_info.CreateCalendarEvent
import ru.telvolin.connect.database.entity.bot_message_info.DeviceAction
import ru.telvolin.connect.database.entity.bot_message_info.DialerAction
import ru.telvolin.connect.database.entity.bot_message_info.GeneralPurposeCard
import ru.telvolin.connect.database.entity.bot_message_info.GeneralPurposeCardCarousel
import ru.telvolin.connect.database.entity.bot_message_info.LayoutCard
import ru.telvolin.connect.database.entity.bot_message_info.LayoutCarousel
import ru.telvolin.connect.database.entity.bot_message_info.Location
import ru.telvolin.connect.database.entity.bot_message_info.MapAction
import ru.telvolin.connect.database.entity.bot_message_info.Media
import ru.telvolin.connect.database.entity.bot_message_info.PhoneNumber
import ru.telvolin.connect.database.entity.bot_message_info.Postback
import ru.telvolin.connect.database.entity.bot_message_info.Reply
import ru.telvolin.connect.database.entity.bot_message_info.RequestDeviceSpecifics
import ru.telvolin.connect.database.entity.bot_message_info.SettingsAction
import ru.telvolin.connect.database.entity.bot_message_info.ShowLocation
import ru.telvolin.connect.database.entity.bot_message_info.Suggestion
import ru.telvolin.connect.database.entity.bot_message_info.Url
import ru.telvolin.connect.database.entity.bot_message_info.UrlAction

/**
 * Every add inserts into the table its entity declares, with ABORT on conflict, and returns the
 * new rowid. Each call is its own transaction, so a nested message saved across several calls is
 * not atomic.
 */
@Dao
interface BotMessageDao {

    /**
     * The returned id is what getBotMessage takes as messageId.
     */
    @Insert
    fun add(msg: BotMessage): Long


    /**
     * getLayoutCard reads this row back by the returned val_id.
     */
    @Insert
    fun add(msg: LayoutCard): Long


    /**
     * getGeneralPurposeCard reads this row back by the returned val_id.
     */
    @Insert
    fun add(msg: GeneralPurposeCard): Long


    @Insert
    fun add(media: Media): Long


    /**
     * Content is read back by carousel_id or card_id, not by the id returned here. Those columns
     * must be set before insert, or the row is never found.
     */
    @Insert
    fun add(msg: Content): Long


    @Insert
    fun add(url: Url): Long


    /**
     * Duplicate keys throw, so insert each compose text message once.
     */
    @Insert
    fun add(msg: ComposeTextMessage): Long


    /**
     * Duplicate keys throw, so insert each recording message once.
     */
    @Insert
    fun add(recordMsg: ComposeRecordingMessage): Long


    /**
     * Duplicate keys throw, so insert each phone number once.
     */
    @Insert
    fun add(phoneNumber: PhoneNumber): Long


    /**
     * getContentSuggestionsActionUrlAction finds this row by the returned id.
     */
    @Insert
    fun add(urlAction: UrlAction): Long


    /**
     * getContentSuggestionsActionMapActionLocation finds this row by the returned id.
     */
    @Insert
    fun add(location: Location): Long


    /**
     * getContentSuggestionsAction and getContentSuggestionsActionCalendarAction both read the same
     * table, so one row can come back as either type.
     */
    @Insert
    fun add(action: Action): Long


    /**
     * getContentSuggestionsActionComposeAction finds this row by the returned id.
     */
    @Insert
    fun add(composeAction: ComposeAction): Long


    @Insert
    fun add(reply: Reply): Long


    /**
     * Read back through the same table as Action.
     */
    @Insert
    fun add(calendarAction: CalendarAction): Long


    /**
     * getContentSuggestionsActionMapAction finds this row by the returned id.
     */
    @Insert
    fun add(mapAction: MapAction): Long


    /**
     * getContentSuggestionsActionDialerAction finds this row by the returned id.
     */
    @Insert
    fun add(dialerAction: DialerAction): Long


    /**
     * Postbacks are read from two different tables, for action and reply. This insert writes only
     * to the table the Postback entity declares.
     */
    @Insert
    fun add(reply: Postback): Long


    /**
     * Suggestions are read back by messsage_id or content_id. getMessageSuggestions(messageId)
     * also needs message_id to be null. Keep the returned id for updateSuggestionWidthType.
     */
    @Insert
    fun add(suggestion: Suggestion): Long


    @Insert
    fun add(calendarEvent: CreateCalendarEvent): Long


    /**
     * getLayoutCardCarousel looks up carousel_id, not val_id, so the id returned here is not its
     * lookup key.
     */
    @Insert
    fun add(layoutCarousel: LayoutCarousel): Long


    /**
     * getContentSuggestionsActionSettingsAction finds this row by the returned id.
     */
    @Insert
    fun add(settingsAction: SettingsAction): Long


    /**
     * getContentSuggestionsActionDeviceAction finds this row by the returned id.
     */
    @Insert
    fun add(action: DeviceAction): Long


    @Insert
    fun add(showLocation: ShowLocation): Long


    /**
     * Duplicate keys throw, so insert each request once.
     */
    @Insert
    fun add(requestDeviceSpecifics: RequestDeviceSpecifics): Long


    /**
     * Its contents are fetched by carousel_id through getGeneralPurposeCardCarouselContants.
     */
    @Insert
    fun add(msg: GeneralPurposeCardCarousel): Long


    /**
     * Null when no bot message has this id.
     */
    @Query("SELECT * FROM bot_messages WHERE bot_messages.val_id in(:messageId)")
    fun getBotMessage(messageId: Long): BotMessage?


    /**
     * Get card layout
     *
     * @param cardId - card id
     *
     * @return card layout object
     */
    @Query("SELECT * FROM bot_messages_layout_card WHERE bot_messages_layout_card.val_id in(:cardId)")
    fun getLayoutCard(cardId: Long): LayoutCard?


    /**
     * Get calendar action
     *
     * @param actionId - action id
     *
     * @return card calendar action object
     */
    @Query("SELECT * FROM bot_messages_layout_card_addActions_createCalendarEvent_action_info WHERE bot_messages_layout_card_addActions_createCalendarEvent_action_info.val_id in(:actionId)")
    fun getContentSuggestionsActionCalendarAction(actionId: Long): CalendarAction?


    /**
     * Get compose action
     *
     * @param actionId - action id
     *
     * @return card compose action object
     */
    @Query("SELECT * FROM bot_messages_layout_card_addActions_createCalendarEvent_action_info_compose_action WHERE bot_messages_layout_card_addActions_createCalendarEvent_action_info_compose_action.val_id in(:actionId)")
    fun getContentSuggestionsActionComposeAction(actionId: Long): ComposeAction?


    /**
     * Get dialer action
     *
     * @param actionId - action id
     *
     * @return card dialer action object
     */
    @Query("SELECT * FROM bot_messages_layout_card_addActions_createCalendarEvent_action_info_dialer_action WHERE bot_messages_layout_card_addActions_createCalendarEvent_action_info_dialer_action.val_id in(:actionId)")
    fun getContentSuggestionsActionDialerAction(actionId: Long): DialerAction?


    /**
     * Get map action
     *
     * @param actionId - action id
     *
     * @return card map action object
     */
    @Query("SELECT * FROM bot_messages_layout_card_addActions_createCalendarEvent_action_info_map_action WHERE bot_messages_layout_card_addActions_createCalendarEvent_action_info_map_action.val_id in(:actionId)")
    fun getContentSuggestionsActionMapAction(actionId: Long): MapAction?


    /**
     * Get settings action
     *
     * @param actionId - action id
     *
     * @return card settings action object
     */
    @Query("SELECT * FROM bot_messages_layout_card_addActions_createCalendarEvent_action_info_settings_action WHERE bot_messages_layout_card_addActions_createCalendarEvent_action_info_settings_action.val_id in(:actionId)")
    fun getContentSuggestionsActionSettingsAction(actionId: Long): SettingsAction?


    /**
     * Get device action
     *
     * @param actionId - action id
     *
     * @return card device action object
     */
    @Query("SELECT * FROM bot_messages_layout_card_addActions_createCalendarEvent_action_info_device_action WHERE bot_messages_layout_card_addActions_createCalendarEvent_action_info_device_action.val_id in(:actionId)")
    fun getContentSuggestionsActionDeviceAction(actionId: Long): DeviceAction?


    /**
     * Get url action
     *
     * @param actionId - action id
     *
     * @return card url action object
     */
    @Query("SELECT * FROM bot_messages_layout_card_addActions_createCalendarEvent_action_info_url_action WHERE bot_messages_layout_card_addActions_createCalendarEvent_action_info_url_action.val_id in(:actionId)")
    fun getContentSuggestionsActionUrlAction(actionId: Long): UrlAction?


    /**
     * Get action
     *
     * @param suggestionId - suggestion id
     *
     * @return card action object
     */
    @Query("SELECT * FROM bot_messages_layout_card_addActions_createCalendarEvent_action_info WHERE bot_messages_layout_card_addActions_createCalendarEvent_action_info.val_id in(:suggestionId)")
    fun getContentSuggestionsAction(suggestionId: Long): Action?


    /**
     * Get postback reply
     *
     * @param actionId - action id
     *
     * @return card postback object
     */
    @Query("SELECT * FROM bot_messages_layout_card_addActions_createCalendarEvent_action_info_postback WHERE bot_messages_layout_card_addActions_createCalendarEvent_action_info_postback.val_id in(:actionId)")
    fun getContentSuggestionsActionPostback(actionId: Long): Postback?


    /**
     * Get map action location
     *
     * @param locationId - location id
     *
     * @return card location object
     */
    @Query("SELECT * FROM bot_messages_layout_card_addActions_createCalendarEvent_action_info_map_action_locate WHERE bot_messages_layout_card_addActions_createCalendarEvent_action_info_map_action_locate.val_id in(:locationId)")
    fun getContentSuggestionsActionMapActionLocation(locationId: Long): Location?


    /**
     * Get postback reply
     *
     * @param replyId - reply id
     *
     * @return card postback object
     */
    @Query("SELECT * FROM bot_messages_layout_card_addReplies_postback WHERE bot_messages_layout_card_addReplies_postback.val_id in(:replyId)")
    fun getContentSuggestionsReplyPostback(replyId: Long): Postback?


    /**
     * Get layout card carousel
     *
     * @param cardId - card id
     *
     * @return card carousel object
     */
    @Query("SELECT * FROM bot_messages_layout_carousel_card WHERE bot_messages_layout_carousel_card.carousel_id in (:cardId)")
    fun getLayoutCardCarousel(cardId: Long): LayoutCarousel?


    /**
     * Get general purpose card
     *
     * @param messageId - message id
     *
     * @return general purpose card object
     */
    @Query("SELECT * FROM bot_messages_general_purpose_card WHERE bot_messages_general_purpose_card.val_id in(:messageId)")
    fun getGeneralPurposeCard(messageId: Long): GeneralPurposeCard?


    /**
     * Get general purpose card carousel
     *
     * @param messageId - message id
     *
     * @return general purpose card carousel object
     */
    @Query("SELECT * FROM bot_messages_general_purpose_cards WHERE bot_messages_general_purpose_cards.val_id in(:messageId)")
    fun getGeneralPurposeCardCarousel(messageId: Long): GeneralPurposeCardCarousel?


    /**
     * Get Content from general purpose card carousel
     *
     * @param carouselId - carousel id
     *
     * @return Content list
     */
    @Query("SELECT * FROM bot_messages_general_purpose_media WHERE bot_messages_general_purpose_media.carousel_id in(:carouselId)")
    fun getGeneralPurposeCardCarouselContants(carouselId: Long): List<Content>?


    /**
     * Get Content from general purpose card carousel
     *
     * @param cardId - card id
     *
     * @return Content
     */
    @Query("SELECT * FROM bot_messages_general_purpose_cards_media_content WHERE bot_messages_general_purpose_cards_media_content.card_id in(:cardId)")
    fun getGeneralCardCarouselContants(cardId: Long): Content?


    /**
     * Get message suggestions list
     *
     * @param messageId - message id
     *
     * @return suggestions list
     */
    @Query("SELECT * FROM bot_messages_suggestions WHERE bot_messages_suggestions.messsage_id in(:messageId) AND (bot_messages_suggestions.message_id is null)")
    fun getMessageSuggestions(messageId: Long): List<Suggestion>


    /**
     * Get message suggestions object
     *
     * @param messageId - message id
     *
     * @param searchQuery - suggestion search query
     *
     * @return suggestions object
     */
    @Query("SELECT * FROM bot_messages_suggestions WHERE bot_messages_suggestions.messsage_id in(:messageId) AND bot_messages_suggestions.search_query = :searchQuery")
    fun getMessageSuggestions(messageId: Long, searchQuery: String): Suggestion?


    /**
     * Get content suggestions list
     *
     * @param contentId - content id
     *
     * @return suggestions list
     */
    @Query("SELECT * FROM bot_messages_suggestions WHERE bot_messages_suggestions.content_id in(:contentId)")
    fun getContentSuggestions(contentId: Long): List<Suggestion>


    /**
     * Update suggestion width type
     *
     * @param val_id - suggestion id
     *
     * @param value - type width of button
     */
    @Query("UPDATE " + Suggestion.TABLE_NAME + " SET " + Suggestion.COLUMN_SUGGESTION_WIDTH + " = :value WHERE val_id = :val_id")
    fun updateSuggestionWidthType(val_id: Long?, value: Suggestion.WidthType = Suggestion.WidthType.DEFAULT)


}
