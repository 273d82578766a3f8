/*
 * Turns a tap on a chatbot suggestion into a local action: a phone call, a web screen, a map pick,
 * a calendar event, a new chat screen or a device-info upload. botAction is the entry point. It
 * checks each action kind on the suggestion in turn and reports to the caller's ITaskResult in one
 * of three ways: directly, through sendMyLocation, or with false when nothing marked the click as
 * handled. Geo and status actions first check per-bot flags on ChatbotItem; if a flag is unset, a
 * DialogBotPermission is shown, and on consent the flag is stored in ChatbotRepository and on the
 * item before botAction runs again with the same arguments. sendBotMessage forwards the suggestion
 * to the bot from a background thread and can add a local outgoing message that echoes the
 * suggestion's text.
 */
package ru.telvolin.connect.helpers

import android.Manifest
import java.util.Calendar
import kotlin.concurrent.thread
import ru.tormevex.navigation.AScreen
import ru.tormevex.navigation.Navigation
import ru.tormevex.navigation.ScreenShowMode
import ru.tormevex.utils.date.DateTime
import ru.tormevex.utils.format.UtilFormatLink
import ru.tormevex.utils.resources.UtilResources
import ru.tormevex.utils.task.ITaskResult
import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.database.AppDatabase
import ru.telvolin.connect.database.CardComposeRecordingMessageEnum
import ru.telvolin.connect.database.CardUrlApplicationEnum
import ru.telvolin.connect.database.MessageDispositionTypeEnum
import ru.telvolin.connect.database.MessageStatusReadEnum
import ru.telvolin.connect.database.RcsDeliveryStatusEnum
import ru.telvolin.connect.database.RcsDeliveryStatusTypeEnum
import ru.telvolin.connect.database.SmsStatusEnum
import ru.telvolin.connect.database.entity.Chat
import ru.telvolin.connect.database.entity.Message
import ru.telvolin.connect.database.entity.bot_message_info.Suggestion
import ru.telvolin.connect.dialogs.DialogBotPermission
import ru.telvolin.connect.helpers.chatbots.ChatbotItem
import ru.telvolin.connect.helpers.chatbots.ChatbotRepository
import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.helpers.chats.MessagesViewModel
import ru.telvolin.connect.helpers.chats.MessengerRepository
import ru.telvolin.connect.helpers.chats.NavigationChatDesignPicker
import ru.telvolin.connect.logic.controllers.ControllerApi
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.ScreenChatWebView
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.ScreenChatDetailedStream
import ru.telvolin.connect.screens.notifications.tab_fragments.messages.model.MessageToSendModel
import ru.telvolin.connect.screens.sms_chat_detailed.ScreenChatDetailed
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType
import ru.telvolin.connect.utils.toast

/**
 * Эвент-хэндлер выполнения команд боту от бейджей
 */
object HelperBotSuggestionClick {

    /**
     * ITaskResult - нужен, для отслеживания успешности запроса
     * (если нажали на запрос разрешения - запрос переслать, если переслали - закрыть анимацию
     *  если НЕ обрабатывали событие, то тоже закрыть анимацию)
     */
    fun botAction(
        botItem: ChatbotItem,
        suggestion: Suggestion,
        successEventHandler: ITaskResult<Boolean>,
        trafficType: String? = null,
        chatId: Long,
        viewModel: MessagesViewModel,
        screen: AScreen
    ): Boolean {

        // Set only by the geo-permission and device paths. The dialer, URL, calendar, compose and
        // showLocation paths leave it false, as does requestLocationPush when permission is
        // already granted, so in those cases the handler receives false at the end even though the
        // action ran.
        var isHandled = false

        // Throws if the suggestion has no action. Each nested block below runs only when its
        // action kind is non-null, and none of them returns from this outer block, so a suggestion
        // carrying several kinds runs all of them in this order.
        suggestion.action!!.run {


            /**
             * Звонок
             */
            dialerAction?.run {
                dialPhoneNumber?.also {
                    // Plain call; phoneNumber must be present or this throws.
                    HelperChat.call(it.phoneNumber!!, screen)
                }
                dialEnrichedCall?.also {
                    // Call with a subject; both phoneNumber and subject must be non-null here.
                    HelperChat.call(it.phoneNumber!!, it.subject!!, screen)
                }
                // Video calls are not placed as video: after the toast, the number is dialed as an
                // ordinary call, with the subject when one is given.
                dialVideoCall?.also { videoCall ->
                    screen.toast("Видеозвонки пока не поддерживаются в приложении")
                    // also returns the subject itself, so subject is null exactly when no subject
                    // call was made, and the next check then dials without one.
                    val subject = videoCall.subject?.also { HelperChat.call(videoCall.phoneNumber!!, videoCall.subject!!, screen) }
                    if (subject == null) {
                        HelperChat.call(videoCall.phoneNumber!!, screen)
                    }
                }
            }

            /**
             * Открытие по URL
             */
            urlAction?.run {
                // Throws when the URL action carries no openUrl.
                val url = openUrl!!

                // All three branches open the same in-app web screen, titled with the URL plus an
                // https prefix when it lacks one. With no application and a null url.url no branch
                // matches and no screen opens.
                when {
                    ((url.application != null) && (url.application == CardUrlApplicationEnum.BROWER)) -> {
                        Navigation.showScreen(
                            ScreenChatWebView.Builder.createWebScreen(
                                url = url.url!!,
                                title = UtilFormatLink.addHttpsPrefixIfNotExists(url.url!!)
                            )
                        )
                    }
                    ((url.application != null) && (url.application == CardUrlApplicationEnum.WEBVIEW)) -> {
                        Navigation.showScreen(
                            ScreenChatWebView.Builder.createWebScreen(
                                url = url.url!!,
                                title = UtilFormatLink.addHttpsPrefixIfNotExists(url.url!!)
                            )
                        )
                    }
                    url.url != null -> {
                        Navigation.showScreen(
                            ScreenChatWebView.Builder.createWebScreen(
                                url = url.url!!,
                                title = UtilFormatLink.addHttpsPrefixIfNotExists(url.url!!)
                            )
                        )
                    }
                }
                // The tap is still forwarded to the bot, but with no local echo message, because
                // createFakeMessage is false.
                sendBotMessage(suggestion, chatId, trafficType, createFakeMessage = false)
            }


            /**
             * Отправка локации
             */
            var isGeoSettingsSend = false
            // isGeoSettingsSend is set by every requestLocationPush path that gets past the early
            // return, and it stops showLocation below from also opening the map for the same
            // action.
            mapAction?.run {
                requestLocationPush?.also {

                    /**
                     * Если боту не разрешена геолокация - спрашиваем разрешение
                     */
                    if (!botItem.enableGeo) {
                        // The answer arrives in onSuggestionClickResult, which stores consent and
                        // repeats botAction.
                        DialogBotPermission(
                            activity = App.getActivity(),
                            title = UtilResources.getString(R.string.bot_permission_settings_geo),
                            callback = ITaskResult<Boolean> {
                                onSuggestionClickResult(botItem, suggestion, successEventHandler, trafficType, chatId, viewModel, screen, it)
                            }
                        ).show()
                        isGeoSettingsSend = true
                        isHandled = true
                        // Leaves only this mapAction block and skips the showLocation check; the
                        // calendar, compose, device and settings kinds are still checked.
                        return@run
                    }

                    /**
                     * Если все разрешено
                     */
                    if (HelperPermissions.hasLocationPermissions(App.getActivity())) {
                        // The map opens with no start point, and sendMyLocation reports the
                        // outcome to the handler.
                        sendMyLocation(chatId = chatId, viewModel = viewModel, eventHandler = successEventHandler)

                    }

                    /**
                     * Если не все разрешения разрешены - запрашиваем разрешение в диалоге
                     */
                    else {
                        // isGranted is force-unwrapped; when it is false nothing is sent and the
                        // handler is not called from here.
                        HelperPermissions.showMustAddPermsGoToAppPermsDialog(App.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) { isGranted ->
                            if (isGranted!!) {
                                // открываем диалог для отсылки локации
                                sendMyLocation(chatId = chatId, viewModel = viewModel, eventHandler = successEventHandler)
                            }
                        }
                        isHandled = true
                    }
                   isGeoSettingsSend = true
                }

                // если еще не отослали диалог настройки разрешения
                if (!isGeoSettingsSend) {
                    // Opens the map centred on the location supplied by the bot; location must be
                    // present or this throws.
                    showLocation?.let { shownLocation ->
                        val location = shownLocation.location!!
                        sendMyLocation(
                            startLatitude = location.latitude,
                            startLongitude = location.longitude,
                            chatId = chatId,
                            viewModel = viewModel,
                            eventHandler = successEventHandler
                        )
                    }
                }
            }

            /**
             *
             * Добавление события в календарь
             */
            calendarAction?.run {
                val startCalendar = Calendar.getInstance()
                // RFC 3339 times from the event are converted to epoch milliseconds; the Calendar
                // objects only hold that value and return it unchanged below.
                startCalendar.timeInMillis = DateTime.parseRfc3339(createCalendarEvent!!.startTime).value

                val endCalendar = Calendar.getInstance()
                endCalendar.timeInMillis = DateTime.parseRfc3339(createCalendarEvent!!.endTime).value

                // createCalendarEvent!! throws if the calendar action carries no event.
                HelperChat.createCalendarEvent(
                    startCalendar.timeInMillis,
                    endCalendar.timeInMillis,
                    createCalendarEvent!!.title,
                    createCalendarEvent!!.description,
                    App.getActivity()
                )
            }

            /**
             * Создание нового сообщения
             */
            composeAction?.run {
                composeTextMessage?.run {
                    // The text becomes a single outgoing text message handed to the chat screen
                    // through createAndSendMessages.
                    val m = MessageToSendModel(
                        chatId,
                        contentType = ChatDetailedViewType.OUTCOMING_TEXT,
                        content = text!!,
                        disposition = MessageDispositionTypeEnum.RENDER
                    )
                    // The bot-supplied number goes through clearFormatting before it is used as
                    // the chat destination, and it must be non-null.
                    val destination = UtilsFormatMsisdn.clearFormatting(phoneNumber!!, true)
                    var newChatId: Long = -1
                    // The chat is looked up or created on another thread while this one waits, so
                    // newChatId is assigned before the screens are built; -1 remains only if the
                    // block never assigns it.
                    HelperChat.runInNewThreadAndWait {
                        newChatId = HelperChat.createChatIfNotExistSync(destination, true).chatId
                    }
                    // NavigationChatDesignPicker receives both the detailed and the stream screen
                    // for the same chat id, and REPLACE swaps out the current screen.
                    NavigationChatDesignPicker.showScreen(
                        ScreenChatDetailed.createAndSendMessages(
                            newChatId,
                            arrayListOf(m),
                            destination,
                            startAction = CardComposeRecordingMessageEnum.TEXT
                        ),
                        ScreenChatDetailedStream.create(newChatId),
                        ScreenShowMode.REPLACE
                    )
                }
                // Same chat lookup as above, but no message is queued; the recording type becomes
                // the screen's start action.
                composeRecordingMessage?.run {
                    val destination = UtilsFormatMsisdn.clearFormatting(phoneNumber!!, true)
                    var newChatId: Long = -1
                    HelperChat.runInNewThreadAndWait {
                        newChatId = HelperChat.createChatIfNotExistSync(destination, true).chatId
                    }
                    NavigationChatDesignPicker.showScreen(
                        ScreenChatDetailed.createAndSendMessages(
                            newChatId,
                            null,
                            destination,
                            startAction = type
                        ),
                        ScreenChatDetailedStream.create(newChatId),
                        ScreenShowMode.REPLACE
                    )
                }
            }

            /**
             * Расшаривание статуса (версии приложения и операционноый системы)
             */
            deviceAction?.run {

                // On consent the callback stores the setting and re-enters botAction, which then
                // takes the else branch. On refusal nothing further happens and the handler is not
                // called.
                if (!botItem.enableStatus) {
                    DialogBotPermission(
                        activity = App.getActivity(),
                        title = UtilResources.getString(R.string.bot_permission_settings_status),
                        callback = ITaskResult<Boolean> {
                            if (it) {
                                HelperChat.runInNewThreadAndWait {
                                    ChatbotRepository.updateSettingStatus(botItem.chatbotId, true)
                                }
                                // Updating the in-memory item is what lets the repeated call pass
                                // the check above.
                                botItem.enableStatus = true
                                // отсылаем судьбу дальше
                                botAction(botItem, suggestion, successEventHandler, trafficType, chatId, viewModel, screen)
                            }
                        }
                    ).show()
                } else {
                    // Loading the chat and uploading device info run on a separate thread, and the
                    // handler is told true at once without waiting for the upload.
                    thread {
                        val chat = AppDatabase.get()!!.chatDao()!!.getChat(chatId)!!
                        ControllerApi.sendBotSharedDataMessage(
                            instanceId = ControllerAuth.getInstance()!!,
                            botId = chat.msisdn,
                            chatId = chatId,
                            data = HelperDevice.getDeviceInfo(App.getContext())
                        )
                    }
                    // Also forwards the suggestion itself and, by default, adds the local echo
                    // message.
                    sendBotMessage(suggestion, chatId, trafficType)
                    successEventHandler.result(true)
                }
                // Both branches count as handled, so the final false report below is skipped.
                isHandled = true
            }

            /**
             * Открытие настроек МТС коннекта не обрабатывается
             */
            settingsAction?.run {
            }
        }

        // Only unhandled clicks get a result here; handled paths report through their own
        // callbacks or not at all.
        if (!isHandled) {
            successEventHandler.result(isHandled)
        }

        return isHandled
    }

    /**
     * отсылка токена выбранного чат-бота
     */
    /**
     * The answer of the geo permission dialog: on consent the setting is stored and the action
     * runs again.
     */
    @JvmStatic
    fun onSuggestionClickResult(
        botItem: ChatbotItem,
        suggestion: Suggestion,
        successEventHandler: ITaskResult<Boolean>,
        trafficType: String?,
        chatId: Long,
        viewModel: MessagesViewModel,
        screen: AScreen,
        agreed: Boolean
    ) {
        // A refusal leaves the flag unset and does not call successEventHandler.
        if (agreed) {
            HelperChat.runInNewThreadAndWait {
                // Stored while the caller waits, before the in-memory flag is set and botAction
                // repeats.
                ChatbotRepository.updateSettingGeo(botItem.chatbotId, true)
            }
            botItem.enableGeo = true
            // отсылаем судьбу дальше
            botAction(botItem, suggestion, successEventHandler, trafficType, chatId, viewModel, screen)
        }
    }

    /**
     * The chat is loaded on the new thread; a missing database, DAO, chat or auth instance throws
     * there and nothing is sent.
     */
    fun sendBotMessage(suggestion: Suggestion, chatId: Long, trafficType: String? = null, createFakeMessage: Boolean = true) {
        thread {
            val chat = AppDatabase.get()!!.chatDao()!!.getChat(chatId)!!
            // The chat's msisdn is passed as the bot id. The callback ignores both success and
            // error, so the outcome of the send never reaches the caller.
            ControllerApi.sendBotMessage(
                instanceId = ControllerAuth.getInstance()!!,
                botId = chat.msisdn,
                chatId = chatId,
                suggestion,
                trafficType,
                callback = object : ITaskCompleteEx {
                    override fun complete() {}
                    override fun error(code: String?, text: String?) {}
                }
            )

            // The echo is added after the send call on the same thread, whether or not the send
            // succeeded.
            if (createFakeMessage) {
                showFakeMessage(chat, suggestion, chatId, trafficType)
            }
        }
    }

    /**
     * Показ текста бейджа в чате как уже прочитанного исходящего сообщения
     */
    internal fun showFakeMessage(chat: Chat, suggestion: Suggestion, chatId: Long, trafficType: String? = null) {
        // The action's displayText takes priority. The reply's displayText is used only when the
        // action or its displayText is null, because also returns its non-null receiver and so
        // skips the elvis.
        var text = ""
        suggestion.action?.displayText?.also { text = it } ?: run {
            suggestion.reply?.displayText?.also { text = it }
        }
        // A suggestion with no display text, or an empty one, adds nothing.
        if (text.isNotEmpty()) {
            // The echo is stored as already displayed, delivered and read, so it appears as a
            // finished outgoing message and is not counted as unread.
            val m = Message.createOutgoingRCSText(chatId, text, chat.msisdn, null, true).apply {
                deliveryStatus = RcsDeliveryStatusEnum.DISPLAYED
                deliveryStatusType = RcsDeliveryStatusTypeEnum.DISPLAY
                status = SmsStatusEnum.DELIVERED
                status_read = MessageStatusReadEnum.READ
            }
            MessengerRepository.get().addMessage(m)
        }
    }

    /**
     * Отсылка локации в чат
     */
    private fun sendMyLocation(
        startLatitude: Double? = null,
        startLongitude: Double? = null,
        chatId: Long,
        viewModel: MessagesViewModel,
        eventHandler: ITaskResult<Boolean>
    ) {
        // Null coordinates open the map with no start point. For example, if the user closes the
        // map without choosing, map is null, nothing is sent and the handler receives false.
        HelperChat.openGeoMap(startLatitude, startLongitude) { map, address ->
            if (map != null) {
                viewModel.sendGeoMessage(chatId, map, address, false)
            }
            eventHandler.result(map != null)
        }
    }
}
