/*
 * Builds fixed chatbot rich-card messages and suggestion actions from two selector enums, and a
 * list that pairs a card kind with an action kind under a Russian display title. getBotMessage
 * maps a ChatbotExtensionType to a BotMessage holding one GeneralPurposeCard. getBotAction maps a
 * ChatbotExtensionActionType to an Action with one action payload named, and getBotSuggestion
 * wraps that Action in a Suggestion tied to a message id the caller supplies. Everything sits in a
 * companion object with no state, so the functions can be called in any order and each call
 * constructs new objects. Every entity id passed in is the literal 99999L, so the built objects
 * cannot be told apart by id.
 */
package ru.telvolin.connect.utils.testing

import ru.telvolin.connect.database.CardComposeRecordingMessageEnum
import ru.telvolin.connect.database.CardImageAlignmentEnum
import ru.telvolin.connect.database.CardMediaHeightEnum
import ru.telvolin.connect.database.CardOrientationEnum
import ru.telvolin.connect.database.CardUrlApplicationEnum
import ru.telvolin.connect.database.CardUrlViewModeEnum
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
import ru.telvolin.connect.database.entity.bot_message_info.LayoutCard
import ru.telvolin.connect.database.entity.bot_message_info.Location
import ru.telvolin.connect.database.entity.bot_message_info.MapAction
import ru.telvolin.connect.database.entity.bot_message_info.Media
import ru.telvolin.connect.database.entity.bot_message_info.PhoneNumber
import ru.telvolin.connect.database.entity.bot_message_info.Postback
import ru.telvolin.connect.database.entity.bot_message_info.RequestDeviceSpecifics
import ru.telvolin.connect.database.entity.bot_message_info.ShowLocation
import ru.telvolin.connect.database.entity.bot_message_info.Suggestion
import ru.telvolin.connect.database.entity.bot_message_info.Url
import ru.telvolin.connect.database.entity.bot_message_info.UrlAction

class TestUtilChatbot {
    /**
     * Companion members are reached as TestUtilChatbot.getBotMessage(...) and so on, without
     * creating an instance of the class.
     */
    companion object {
        /**
         * Returns one card per ChatbotExtensionType. All five branches share the same media URL,
         * content type, size fields, title and description, and differ only in the LayoutCard
         * orientation and alignment and in Media.height. The when is used as an expression without
         * an else, so a new ChatbotExtensionType value stops this function from compiling until a
         * branch is added for it.
         */
        fun getBotMessage(type: ChatbotExtensionType): BotMessage {
            return when (type) {
                // Horizontal card that sets only cardOrientation, leaving imageAlignment at
                // whatever LayoutCard defaults to.
                ChatbotExtensionType.HORIZONTAL_CARD -> {
                    // BotMessage, GeneralPurposeCard and LayoutCard each take 99999L as their
                    // first positional argument. In every branch mediaFileSize is 23865 and
                    // thumbnailFileSize is 0.
                    BotMessage(
                        99999L,
                        generalPurposeCard = GeneralPurposeCard(
                            99999L,
                            layout = LayoutCard(
                                99999L,
                                cardOrientation = CardOrientationEnum.HORIZONTAL
                            ),
                            content = Content(
                                media = Media(
                                    mediaUrl = "https://i.pinimg.com/736x/b2/02/68/b202681cf2e247c1e6869d0746e868cc.jpg",
                                    mediaContentType = "image/png",
                                    mediaFileSize = 23865,
                                    thumbnailFileSize = 0,
                                    height = CardMediaHeightEnum.MEDIUM_HEIGHT
                                ),
                                title = "Текстовое сообщение",
                                description = "Description of this card"
                            )
                        )
                    )
                }
                // Same as HORIZONTAL_CARD except that imageAlignment is set to RIGHT, so that
                // field is the only thing a comparison between the two results can observe.
                ChatbotExtensionType.HORIZONTAL_CARD_RIGHT -> {
                    // A new object graph is constructed on each call, so changing a returned
                    // message does not carry over into later calls; only the enum constants and
                    // string literals are shared.
                    BotMessage(
                        99999L,
                        generalPurposeCard = GeneralPurposeCard(
                            99999L,
                            layout = LayoutCard(
                                99999L,
                                cardOrientation = CardOrientationEnum.HORIZONTAL,
                                imageAlignment = CardImageAlignmentEnum.RIGHT
                            ),
                            content = Content(
                                media = Media(
                                    mediaUrl = "https://i.pinimg.com/736x/b2/02/68/b202681cf2e247c1e6869d0746e868cc.jpg",
                                    mediaContentType = "image/png",
                                    mediaFileSize = 23865,
                                    thumbnailFileSize = 0,
                                    height = CardMediaHeightEnum.MEDIUM_HEIGHT
                                ),
                                title = "Текстовое сообщение",
                                description = "Description of this card"
                            )
                        )
                    )
                }
                // The three vertical branches are identical apart from Media.height: MEDIUM_HEIGHT
                // here, then TALL_HEIGHT and SHORT_HEIGHT below. None of them sets imageAlignment.
                ChatbotExtensionType.VERTICAL_CARD_MEDIUM_HEIGHT -> {
                    BotMessage(
                        99999L,
                        generalPurposeCard = GeneralPurposeCard(
                            99999L,
                            layout = LayoutCard(
                                99999L,
                                cardOrientation = CardOrientationEnum.VERTICAL
                            ),
                            content = Content(
                                media = Media(
                                    mediaUrl = "https://i.pinimg.com/736x/b2/02/68/b202681cf2e247c1e6869d0746e868cc.jpg",
                                    mediaContentType = "image/png",
                                    mediaFileSize = 23865,
                                    thumbnailFileSize = 0,
                                    height = CardMediaHeightEnum.MEDIUM_HEIGHT
                                ),
                                title = "Текстовое сообщение",
                                description = "Description of this card"
                            )
                        )
                    )
                }
                // Vertical card with TALL_HEIGHT media; orientation and content match the medium
                // branch.
                ChatbotExtensionType.VERTICAL_CARD_TALL_HEIGHT -> {
                    BotMessage(
                        99999L,
                        generalPurposeCard = GeneralPurposeCard(
                            99999L,
                            layout = LayoutCard(
                                99999L,
                                cardOrientation = CardOrientationEnum.VERTICAL
                            ),
                            content = Content(
                                media = Media(
                                    mediaUrl = "https://i.pinimg.com/736x/b2/02/68/b202681cf2e247c1e6869d0746e868cc.jpg",
                                    mediaContentType = "image/png",
                                    mediaFileSize = 23865,
                                    thumbnailFileSize = 0,
                                    height = CardMediaHeightEnum.TALL_HEIGHT
                                ),
                                title = "Текстовое сообщение",
                                description = "Description of this card"
                            )
                        )
                    )
                }
                // Vertical card with SHORT_HEIGHT media, the last of the three height variants.
                ChatbotExtensionType.VERTICAL_CARD_SHORT_HEIGHT -> {
                    BotMessage(
                        99999L,
                        generalPurposeCard = GeneralPurposeCard(
                            99999L,
                            layout = LayoutCard(
                                99999L,
                                cardOrientation = CardOrientationEnum.VERTICAL
                            ),
                            content = Content(
                                media = Media(
                                    mediaUrl = "https://i.pinimg.com/736x/b2/02/68/b202681cf2e247c1e6869d0746e868cc.jpg",
                                    mediaContentType = "image/png",
                                    mediaFileSize = 23865,
                                    thumbnailFileSize = 0,
                                    height = CardMediaHeightEnum.SHORT_HEIGHT
                                ),
                                title = "Текстовое сообщение",
                                description = "Description of this card"
                            )
                        )
                    )
                }
            }
        }

        /**
         * Combines a caller-supplied messageId with a freshly built Action for the given type. The
         * Suggestion's own id is 99999L whatever messageId is. For example, getBotSuggestion(5L,
         * CALL_DIAL) yields a Suggestion with messageId 5 whose action fills
         * dialerAction.dialPhoneNumber.
         */
        fun getBotSuggestion(messageId: Long, type: ChatbotExtensionActionType): Suggestion {
            // The Action is built by getBotAction at call time, so two suggestions never share an
            // Action instance, even for the same type.
            return Suggestion(
                99999L,
                messageId = messageId,
                action = getBotAction(type)
            )
        }

        /**
         * Returns an Action whose displayText is the action type's toString() and whose postback
         * data is "click1" in every branch. A received postback alone therefore does not show
         * which action produced it; only displayText and the filled action slot differ. Each
         * branch names one of urlAction, dialerAction, mapAction, calendarAction, composeAction or
         * deviceAction and leaves the rest at their defaults.
         */
        fun getBotAction(type: ChatbotExtensionActionType): Action {
            // As in getBotMessage, the when is an expression without an else, so each
            // ChatbotExtensionActionType value needs a branch here or the code stops compiling.
            return when (type) {
                // The three URL branches open the same address with application WEBVIEW and differ
                // only in viewMode: HALF here, then FULL and TALL below.
                ChatbotExtensionActionType.URL_HALF -> {
                    // Postback takes two positional 99999L arguments before data, and Url likewise
                    // takes two before its named fields. Renaming or overriding the enum's
                    // toString changes displayText.
                    Action(
                        99999L,
                        displayText = ChatbotExtensionActionType.URL_HALF.toString(),
                        postback = Postback(
                            99999L,
                            99999L,
                            data = "click1",
                        ),
                        urlAction = UrlAction(
                            99999L,
                            openUrl = Url(
                                99999L,
                                99999L,
                                url = "https://google.com",
                                application = CardUrlApplicationEnum.WEBVIEW,
                                viewMode = CardUrlViewModeEnum.HALF
                            )
                        )
                    )
                }

                // Full view-mode variant; all other fields match URL_HALF.
                ChatbotExtensionActionType.URL_FULL -> {
                    Action(
                        99999L,
                        displayText = ChatbotExtensionActionType.URL_FULL.toString(),
                        postback = Postback(
                            99999L,
                            99999L,
                            data = "click1",
                        ),
                        urlAction = UrlAction(
                            99999L,
                            openUrl = Url(
                                99999L,
                                99999L,
                                url = "https://google.com",
                                application = CardUrlApplicationEnum.WEBVIEW,
                                viewMode = CardUrlViewModeEnum.FULL
                            )
                        )
                    )
                }

                // TALL view-mode variant; otherwise identical to URL_HALF and URL_FULL.
                ChatbotExtensionActionType.URL_TALL -> {
                    Action(
                        99999L,
                        displayText = ChatbotExtensionActionType.URL_TALL.toString(),
                        postback = Postback(
                            99999L,
                            99999L,
                            data = "click1",
                        ),
                        urlAction = UrlAction(
                            99999L,
                            openUrl = Url(
                                99999L,
                                99999L,
                                url = "https://google.com",
                                application = CardUrlApplicationEnum.WEBVIEW,
                                viewMode = CardUrlViewModeEnum.TALL
                            )
                        )
                    )
                }

                // Plain dial fills DialerAction.dialPhoneNumber with a number and no subject,
                // unlike the enriched and video branches.
                ChatbotExtensionActionType.CALL_DIAL -> {
                    // PhoneNumber takes three positional 99999L arguments ahead of phoneNumber.
                    // The same number string is reused by every dial and compose branch.
                    Action(
                        99999L,
                        displayText = ChatbotExtensionActionType.CALL_DIAL.toString(),
                        postback = Postback(
                            99999L,
                            99999L,
                            data = "click1",
                        ),
                        dialerAction = DialerAction(
                            99999L,
                            dialPhoneNumber = PhoneNumber(
                                99999L,
                                99999L,
                                99999L,
                                phoneNumber = "+70000000000",
                            )
                        ),
                    )
                }
                // Enriched call: the PhoneNumber also carries a subject, and it goes into
                // dialEnrichedCall instead of dialPhoneNumber.
                ChatbotExtensionActionType.CALL_ENRICHED -> {
                    Action(
                        99999L,
                        displayText = ChatbotExtensionActionType.CALL_ENRICHED.toString(),
                        postback = Postback(
                            99999L,
                            99999L,
                            data = "click1",
                        ),
                        dialerAction = DialerAction(
                            99999L,
                            dialEnrichedCall = PhoneNumber(
                                99999L,
                                99999L,
                                99999L,
                                phoneNumber = "+70000000000",
                                subject = "ТестКонтакт"
                            )
                        ),
                    )
                }
                // Video call uses the same number and subject as CALL_ENRICHED but puts them in
                // dialVideoCall, so the slot used is the only thing that separates the two.
                ChatbotExtensionActionType.CALL_VIDEO -> {
                    Action(
                        99999L,
                        displayText = ChatbotExtensionActionType.CALL_VIDEO.toString(),
                        postback = Postback(
                            99999L,
                            99999L,
                            data = "click1",
                        ),
                        dialerAction = DialerAction(
                            99999L,
                            dialVideoCall = PhoneNumber(
                                99999L,
                                99999L,
                                99999L,
                                phoneNumber = "+70000000000",
                                subject = "ТестКонтакт"
                            )
                        ),
                    )
                }

                // Shows a fixed point. Location gets two Double positional values plus a label
                // after its id, and ShowLocation also carries a fallbackUrl string.
                ChatbotExtensionActionType.MAP_SHOW -> {
                    // With the default enum toString, displayText here would be the constant's
                    // name, MAP_SHOW.
                    Action(
                        99999L,
                        displayText = ChatbotExtensionActionType.MAP_SHOW.toString(),
                        postback = Postback(
                            99999L,
                            99999L,
                            data = "click1",
                        ),
                        mapAction = MapAction(
                            99999L,
                            showLocation = ShowLocation(
                                99999L,
                                location = Location(
                                    99999L,
                                    37.4219162,
                                    -122.0862515,
                                    label = "Googleplex",
                                ),
                                fallbackUrl = "https://www.google.com/maps/@37.4219162,-122.078063,15z",
                            )
                        )
                    )
                }

                // Shows a search instead of a point. Location gets only its id and a query, so its
                // Double fields and label keep their defaults, and fallbackUrl is a search address
                // for the same query text.
                ChatbotExtensionActionType.MAP_SHOW_QUERY -> {
                    Action(
                        99999L,
                        displayText = ChatbotExtensionActionType.MAP_SHOW_QUERY.toString(),
                        postback = Postback(
                            99999L,
                            99999L,
                            data = "click1",
                        ),
                        mapAction = MapAction(
                            99999L,
                            showLocation = ShowLocation(
                                99999L,
                                location = Location(
                                    99999L,
                                    query = "restaurants"
                                ),
                                fallbackUrl = "https://www.google.com/maps/search/restaurants"
                            )
                        )
                    )
                }

                // Fills mapAction.requestLocationPush with a Url built from its two ids only, so
                // url, application and viewMode keep their defaults. Unlike the two MAP_SHOW
                // branches, showLocation is left unset.
                ChatbotExtensionActionType.MAP_REQUEST_LOCATION_PUSH -> {
                    Action(
                        99999L,
                        displayText = ChatbotExtensionActionType.MAP_REQUEST_LOCATION_PUSH.toString(),
                        postback = Postback(
                            99999L,
                            99999L,
                            data = "click1",
                        ),
                        mapAction = MapAction(
                            99999L,
                            requestLocationPush = Url(
                                99999L,
                                99999L
                            )
                        )
                    )
                }

                // Creates a calendar event whose start and end are UTC timestamp strings in
                // ISO-8601 form, running from midnight to 23:59:59 of one day, with a title and
                // description.
                ChatbotExtensionActionType.CALENDAR -> {
                    Action(
                        99999L,
                        displayText = ChatbotExtensionActionType.CALENDAR.toString(),
                        postback = Postback(
                            99999L,
                            99999L,
                            data = "click1",
                        ),
                        calendarAction = CalendarAction(
                            99999L,
                            createCalendarEvent = CreateCalendarEvent(
                                99999L,
                                startTime = "2017-03-14T00:00:00Z",
                                endTime = "2017-03-14T23:59:59Z",
                                title = "Meeting",
                                description = "GSG review meeting"
                            )
                        ),
                    )
                }

                // Compose-text branch: ComposeTextMessage gets the shared phone number and a
                // prefilled text.
                ChatbotExtensionActionType.COMPOSE_TEXT -> {
                    Action(
                        99999L,
                        displayText = ChatbotExtensionActionType.COMPOSE_TEXT.toString(),
                        postback = Postback(
                            99999L,
                            99999L,
                            data = "click1",
                        ),
                        composeAction = ComposeAction(
                            99999L,
                            composeTextMessage = ComposeTextMessage(
                                99999L,
                                phoneNumber = "+70000000000",
                                text = "Composing text"
                            )
                        ),
                    )
                }

                // The audio and video compose branches differ only in the
                // CardComposeRecordingMessageEnum type, AUDIO here and VIDEO below; both use the
                // same phone number and no text.
                ChatbotExtensionActionType.COMPOSE_AUDIO -> {
                    Action(
                        99999L,
                        displayText = ChatbotExtensionActionType.COMPOSE_AUDIO.toString(),
                        postback = Postback(
                            99999L,
                            99999L,
                            data = "click1",
                        ),
                        composeAction = ComposeAction(
                            99999L,
                            composeRecordingMessage = ComposeRecordingMessage(
                                99999L,
                                phoneNumber = "+70000000000",
                                type = CardComposeRecordingMessageEnum.AUDIO
                            )
                        ),
                    )
                }

                // Video recording variant of the compose action; it fills composeRecordingMessage,
                // not composeTextMessage.
                ChatbotExtensionActionType.COMPOSE_VIDEO -> {
                    Action(
                        99999L,
                        displayText = ChatbotExtensionActionType.COMPOSE_VIDEO.toString(),
                        postback = Postback(
                            99999L,
                            99999L,
                            data = "click1",
                        ),
                        composeAction = ComposeAction(
                            99999L,
                            composeRecordingMessage = ComposeRecordingMessage(
                                99999L,
                                phoneNumber = "+70000000000",
                                type = CardComposeRecordingMessageEnum.VIDEO
                            )
                        ),
                    )
                }

                // Device-specifics request: RequestDeviceSpecifics receives null as its second
                // positional argument, so that constructor parameter must be nullable for this to
                // compile.
                ChatbotExtensionActionType.DEVICE_ACTION -> {
                    // No phone, URL or map data is set here; deviceAction is the only payload
                    // besides the shared postback.
                    Action(
                        99999L,
                        displayText = ChatbotExtensionActionType.DEVICE_ACTION.toString(),
                        postback = Postback(
                            99999L,
                            99999L,
                            data = "click1",
                        ),
                        deviceAction = DeviceAction(
                            99999L,
                            requestDeviceSpecifics = RequestDeviceSpecifics(
                                99999L,
                                null
                            )
                        ),
                    )
                }
            }
        }

        /**
         * Returns 18 fixed pairings. The first 14 put every action type that getBotAction handles
         * on a HORIZONTAL_CARD, in the same order as its when branches. The last four reuse
         * DEVICE_ACTION with each remaining card type, so every ChatbotExtensionType appears at
         * least once. An entry's type and actionType can be passed to getBotMessage and
         * getBotSuggestion; the title is a free-text Russian label and is checked against neither.
         */
        fun getChatbotTestModelList(): List<ChatbotTestModel> {
            // The vertical entries run medium, short, tall, which is not the order of the
            // getBotMessage branches. Code that relies on list position must follow this order,
            // and a new list is built on every call.
            return listOf(
                ChatbotTestModel(
                    title = "Вебвью половина горизонтальная карточка",
                    type = ChatbotExtensionType.HORIZONTAL_CARD,
                    actionType = ChatbotExtensionActionType.URL_HALF
                ),
                ChatbotTestModel(
                    title = "Вебвью полная горизонтальная карточка",
                    type = ChatbotExtensionType.HORIZONTAL_CARD,
                    actionType = ChatbotExtensionActionType.URL_FULL
                ),
                ChatbotTestModel(
                    title = "Вебвью маленькая горизонтальная карточка",
                    type = ChatbotExtensionType.HORIZONTAL_CARD,
                    actionType = ChatbotExtensionActionType.URL_TALL
                ),
                ChatbotTestModel(
                    title = "Вызов обычный горизонтальная карточка",
                    type = ChatbotExtensionType.HORIZONTAL_CARD,
                    actionType = ChatbotExtensionActionType.CALL_DIAL
                ),
                ChatbotTestModel(
                    title = "Вызов расширенный горизонтальная карточка",
                    type = ChatbotExtensionType.HORIZONTAL_CARD,
                    actionType = ChatbotExtensionActionType.CALL_ENRICHED
                ),
                ChatbotTestModel(
                    title = "Видеовызов горизонтальная карточка",
                    type = ChatbotExtensionType.HORIZONTAL_CARD,
                    actionType = ChatbotExtensionActionType.CALL_VIDEO
                ),
                ChatbotTestModel(
                    title = "Показать карту",
                    type = ChatbotExtensionType.HORIZONTAL_CARD,
                    actionType = ChatbotExtensionActionType.MAP_SHOW
                ),
                ChatbotTestModel(
                    title = "Показать карту с запросом",
                    type = ChatbotExtensionType.HORIZONTAL_CARD,
                    actionType = ChatbotExtensionActionType.MAP_SHOW_QUERY
                ),
                ChatbotTestModel(
                    title = "Отправить геопозицию боту",
                    type = ChatbotExtensionType.HORIZONTAL_CARD,
                    actionType = ChatbotExtensionActionType.MAP_REQUEST_LOCATION_PUSH
                ),
                ChatbotTestModel(
                    title = "Календарь горизонтальная карточка",
                    type = ChatbotExtensionType.HORIZONTAL_CARD,
                    actionType = ChatbotExtensionActionType.CALENDAR
                ),
                ChatbotTestModel(
                    title = "Набор текста горизонтальная карточка",
                    type = ChatbotExtensionType.HORIZONTAL_CARD,
                    actionType = ChatbotExtensionActionType.COMPOSE_TEXT
                ),
                ChatbotTestModel(
                    title = "Набор аудио горизонтальная карточка",
                    type = ChatbotExtensionType.HORIZONTAL_CARD,
                    actionType = ChatbotExtensionActionType.COMPOSE_AUDIO
                ),
                ChatbotTestModel(
                    title = "Набор видео горизонтальная карточка",
                    type = ChatbotExtensionType.HORIZONTAL_CARD,
                    actionType = ChatbotExtensionActionType.COMPOSE_VIDEO
                ),
                ChatbotTestModel(
                    title = "Отправить инфо об устройстве горизонтальная карточка",
                    type = ChatbotExtensionType.HORIZONTAL_CARD,
                    actionType = ChatbotExtensionActionType.DEVICE_ACTION
                ),
                ChatbotTestModel(
                    title = "Отправить инфо об устройстве горизонтальная карточка изображение справа",
                    type = ChatbotExtensionType.HORIZONTAL_CARD_RIGHT,
                    actionType = ChatbotExtensionActionType.DEVICE_ACTION
                ),
                ChatbotTestModel(
                    title = "Отправить инфо об устройстве вертикальная карточка высота стандартная",
                    type = ChatbotExtensionType.VERTICAL_CARD_MEDIUM_HEIGHT,
                    actionType = ChatbotExtensionActionType.DEVICE_ACTION
                ),
                ChatbotTestModel(
                    title = "Отправить инфо об устройстве вертикальная карточка высота маленькая",
                    type = ChatbotExtensionType.VERTICAL_CARD_SHORT_HEIGHT,
                    actionType = ChatbotExtensionActionType.DEVICE_ACTION
                ),
                ChatbotTestModel(
                    title = "Отправить инфо об устройстве вертикальная карточка высота большая",
                    type = ChatbotExtensionType.VERTICAL_CARD_TALL_HEIGHT,
                    actionType = ChatbotExtensionActionType.DEVICE_ACTION
                )
            )
        }
    }
}
