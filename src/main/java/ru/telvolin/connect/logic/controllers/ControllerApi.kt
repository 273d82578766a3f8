/*
 * Sends the app's requests to the backend through one shared ApiV2 client, and passes requests
 * that arrive over the socket on to the messenger and auth controllers. Most public methods first
 * check ControllerAuth for an authorized session and an instance id. They then call the matching
 * api method with a listener object, which turns the ApiMessage reply or timeout into a result or
 * error on the caller's callback. When the check fails, many of them return without calling back
 * at all. Suspend variants wrap the same calls in suspendCancellableCoroutine. Push token and
 * coordinates live in ApiConfig and reach the server through sendDeviceState.
 */
package ru.telvolin.connect.logic.controllers

import android.location.Location
import android.os.Handler
import android.os.Looper
import android.util.Pair

import com.google.gson.Gson

import java.util.HashMap
import java.util.Locale

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

import ru.tormevex.utils.date.UtilDate
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.tormevex.utils.logger.Log
import ru.tormevex.utils.task.ITaskResult
import ru.zenbeno.lib_async.interfaces.ITaskComplete
import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx
import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.zenbeno.lib_async.interfaces.ITaskResult as AsyncTaskResult
import ru.zenbeno.lib_async.timer.Timer
import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodMessage
import ru.zenbeno.lib_network.websocket_api.WebSocketApiMessageListener
import ru.zenbeno.lib_network.websocket_api.WebSocketApiStatusListener
import ru.zenbeno.lib_utils.logs.UtilsLog
import ru.telvolin.connect.application.App
import ru.telvolin.connect.auth.Data.AuthProfile
import ru.telvolin.connect.backend.ApiConfig
import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiMethod
import ru.telvolin.connect.backend.ApiResponseListener
import ru.telvolin.connect.backend.ApiSystem
import ru.telvolin.connect.backend.ApiType
import ru.telvolin.connect.backend.ApiV2
import ru.telvolin.connect.backend.Data.ApiDataAttachment
import ru.telvolin.connect.backend.Data.ApiDataCoordinates
import ru.telvolin.connect.backend.Data.ApiDataCoreActivateResponse
import ru.telvolin.connect.backend.Data.ApiDataCoreUserSettingResponse
import ru.telvolin.connect.backend.Data.ApiDataCoreUserStateRequest
import ru.telvolin.connect.backend.Data.ApiDataCoreUserStateResponse
import ru.telvolin.connect.backend.Data.ApiDataMessagingMessageSendRequest
import ru.telvolin.connect.backend.Data.ApiDataMessagingMessageStatusRequest
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpCapabilitiesListResult
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpCapabilitiesNotifyResponse
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpCapabilitiesResponse
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpDispositionStatus
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpMessageComposingRequest
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpMessageSendRequest
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpMessageStatusRequest
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpSettingsResponse
import ru.telvolin.connect.backend.Data.ApiDataMsrpBlackListListResponse
import ru.telvolin.connect.backend.Data.ApiDataMsrpGroupInfoRequest
import ru.telvolin.connect.backend.Data.ApiDataMsrpGroupchatAddResponse
import ru.telvolin.connect.backend.Data.ApiDataMsrpGroupchatCreateResponse
import ru.telvolin.connect.backend.Data.ApiDataMsrpGroupchatLeaveResponse
import ru.telvolin.connect.backend.Data.ApiDataMsrpGroupchatRemoveResponse
import ru.telvolin.connect.backend.Data.ApiSpamReportingResponse
import ru.telvolin.connect.backend.Data.chatbots.ApiDataBotCategoriesResponse
import ru.telvolin.connect.backend.Data.chatbots.ApiDataBotInfoResponse
import ru.telvolin.connect.backend.Data.chatbots.ApiDataBotListResponse
import ru.telvolin.connect.backend.Data.chatbots.inner_models.Suggestion as SuggestionServer
import ru.telvolin.connect.backend.Data.chatbots.inner_models.actions.data.SharedData
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualConfirmEmailResponse
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetCategoriesResponse
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetEmailResponse
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetNumbersResponse
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetOrdersListResponse
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetRegionsResponse
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetTariffResponse
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualReserveNumberResponse
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualSetEmailResponse
import ru.telvolin.connect.backend.Data.virt.biometry.ApiDataVirtualGetBioLikResponse
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualCancelOrderResponse
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualConfirmOrderResponse
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualFinalizeOrderRequest
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualFinalizeOrderResponse
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualStartOrderResponse
import ru.telvolin.connect.backend.Data.virt.redirection.ApiDataVirtualRedirectionActivateRequest
import ru.telvolin.connect.backend.Data.virt.search.ApiVirtualSearchMsisdn
import ru.telvolin.connect.backend.http.HttpCodesEnum
import ru.telvolin.connect.database.MessageDeliveryReportEnum
import ru.telvolin.connect.database.MessageStatusReadEnum
import ru.telvolin.connect.database.MessageTypeEnum
import ru.telvolin.connect.database.entity.Message
import ru.telvolin.connect.database.entity.MessagePart
import ru.telvolin.connect.database.entity.bot_message_info.Suggestion
import ru.telvolin.connect.engine.EngineController
import ru.telvolin.connect.helpers.HelperMustUpdate
import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.helpers.chats.models.chat.HtmlOgTagsModel
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.push.FirebaseManager
import ru.telvolin.connect.screens.settings.report_error.model.ReportMessageApiData
import ru.telvolin.connect.utils.runOnUiThread

val VIRTUAL_HAS_ACTIVE_CONTRACT = "VIRTUAL_HAS_ACTIVE_CONTRACT"

/**
 * A Kotlin object, so one instance holds the api client for the whole process. onOpen, onClose,
 * onMessage and onFailureText are the callbacks of the two WebSocket listener interfaces it
 * implements. Every request below goes through the same client, so start, update and stop affect
 * them all.
 */
object ControllerApi : WebSocketApiStatusListener, WebSocketApiMessageListener {

    /**
     * The single client used by every request and upload here. It is internal so other classes in
     * the module can reach it directly.
     */
    internal val api = ApiV2()

    /**
     * Created lazily on first access and bound to the main looper, so anything posted to it runs
     * on the UI thread.
     */
    internal val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Start web socket connection
     */
    fun start() {
        api.start()
    }

    /**
     * Update web socket connection
     */
    fun update() {
        api.update()
    }

    /**
     * Stop web socket connection
     */
    fun stop() {
        api.stop()
    }

    /**
     * Пересоздает веб-сокет соединение
     */
    fun reconnectWebSocket(connectCallback: ITaskResult<Boolean>) {
        // Stops the socket first, then waits ApiConfig's auto-reconnect delay before calling
        // update(). The Long delay is narrowed with toInt(). The callback gets true as soon as the
        // timer fires, because nothing here waits for the new connection to open.
        stop()
        Timer.setWaitTimer(ApiConfig.wsOptions.autoReconnectRetryAfterMs.toInt()) {
            update()
            connectCallback.result(true)
        }
    }

    /**
     * Метод обновляет push токен устройства
     */
    fun updatePushToken(pushToken: String?) {
        // A null token is ignored: the stored ApiConfig token stays and no device state is sent. A
        // non-null token is stored before sendDeviceState, so the request carries the new value.
        if (pushToken != null) {
            ApiConfig.push_token = pushToken
            sendDeviceState()
        }
    }

    /**
     * Метод обновляет координаты устройства
     */
    fun updateLocation(location: Location?, callback: ITaskComplete?) {
        // A null location leaves ApiConfig.coordinates unchanged, and the callback is then never
        // called. Each field is stored in its string form: a latitude of 55.75 becomes "55.75",
        // and time is the fix time in milliseconds.
        if (location != null) {
            ApiConfig.coordinates =
                ApiDataCoordinates(
                    location.latitude.toString(),
                    location.longitude.toString(),
                    location.accuracy.toString(),
                    location.time.toString()
                )
            sendDeviceState()
            // complete() runs right after the device state request is handed to the api, without
            // waiting for the server reply, so it does not mean the server accepted the
            // coordinates.
            callback?.complete()
        }
    }

    /**
     * Метод обновляет пользовательский профиль устройства
     */
    fun updateProfileData(timeout: Long? = null, callback: ITaskCompleteEx? = null) {
        // Sends the request only with an authorized session, a non-empty master instance and a
        // master token. The return then skips the error post below. The listener is built with
        // retry off.
        if (ControllerAuth.isAuth()) {
            ControllerAuth.masterInstance?.let { instanceId ->
                if (instanceId.isNotEmpty() && !ControllerAuth.masterToken.isNullOrEmpty()) {
                    api.userUpdateProfile(
                        instanceId,
                        timeout,
                        getUserProfileUpdateListener(callback, false)
                    )
                    return
                }
            }
        }

        // Every failed precondition ends here. The error, with null code and text, is posted to
        // the main thread rather than called inline, so on this path the caller always hears back
        // asynchronously.
        Handler(Looper.getMainLooper()).post {
            callback?.error(null, null)
        }
    }

    /**
     * Метод обновляет информацию об устройстве пользователя
     */
    fun updateDeviceInfo() {
        sendDeviceState()
    }

    /**
     * Метод проверяет наличие обновлений для приложения
     */
    fun mustUpdate(listener: AsyncTaskResult<HelperMustUpdate.MustUpdate?>) {
        api.mustUpdate(MustUpdateListener(listener))
    }

    /**
     * Метод отправляет подтверждение о получении push-уведомления
     */
    fun confirmPush(pushId: String) {
        // The last argument is 0 when the session is authorized and 1 when it is not.
        // masterInstance is passed as is and may be null, because the ack is sent with no auth
        // check.
        api.pushAck(ControllerAuth.masterInstance, pushId, if (ControllerAuth.isAuth()) 0 else 1)
    }

    /**
     * Метод активации пользователя на сервере
     */
    fun activate(code: String, pushToken: String?, listener: ApiResponseListener) {
        // Storing the token first puts it in ApiConfig before activation. The sendDeviceState
        // inside updatePushToken does nothing unless the session is already authorized.
        updatePushToken(pushToken)
        api.activate(code, listener, null)
    }

    /**
     * Метод деактивации пользователя на сервере
     */
    fun deactivate() {
        if (ControllerAuth.isAuth() && !ControllerAuth.masterInstance.isNullOrEmpty()) {
            // Without an authorized session and a non-empty master instance, nothing is sent and
            // no result is reported to anyone.
            api.userDeactivate(ControllerAuth.masterInstance!!, DeactivateListener())
        }
    }

    /**
     * Update socket connection
     */
    fun updateWebSocket(connectCallback: ITaskResult<Boolean>) {
        // Delegates unchanged: stop, wait the configured delay, update, then report true.
        reconnectWebSocket(connectCallback)
    }

    /**
     * Метод обновляет информацию об основном абоненте пользователя
     */
    fun userUpdateInfo(callback: ITaskCompleteEx? = null) {
        // Re-authenticates with the stored master instance and master token. The listener has
        // retry set to false, unlike the default listener used by onOpen, which has retry true.
        if (ControllerAuth.isAuth()) {
            ControllerAuth.masterInstance?.let { instanceId ->
                if (instanceId.isNotEmpty() && !ControllerAuth.masterToken.isNullOrEmpty()) {
                    api.userAuth(
                        ControllerAuth.masterInstance!!,
                        ControllerAuth.masterToken!!,
                        getUserAuthListener(callback, false)
                    )
                    return
                }
            }
        }

        // Same error path as updateProfileData: the error with null code and text is posted to the
        // main thread.
        Handler(Looper.getMainLooper()).post {
            callback?.error(null, null)
        }
    }

    /**
     * Метод запрашивает состояние пользователя
     */
    fun userState(
        incoming: Boolean,
        wifiOnly: Boolean,
        listener: ITaskResultEx<ApiDataCoreUserStateResponse?>,
        instanceId: String?,
    ) {
        // The given id goes through ControllerAuth.getInstance first. If that yields null or
        // empty, or the session is not authorized, no request is made and listener is never
        // called.
        val instId = ControllerAuth.getInstance(instanceId)
        if (ControllerAuth.isAuth() && instId.isNullOrEmpty().not()) {
            api.userState(
                instId!!,
                incoming,
                wifiOnly,
                UserStateInstanceListener(listener)
            )
        }
    }

    /**
     * Uses the current instance and UserStateListener instead of UserStateInstanceListener.
     * Otherwise it works like the overload above.
     */
    fun userState(
        incoming: Boolean,
        wifiOnly: Boolean,
        listener: ITaskResultEx<ApiDataCoreUserStateResponse?>
    ) {
        // Reads ControllerAuth.getInstance() for both the check and the argument. When there is no
        // session or no current instance, it returns silently without calling listener.
        if (ControllerAuth.isAuth() && !ControllerAuth.getInstance().isNullOrEmpty()) {
            api.userState(
                ControllerAuth.getInstance()!!,
                incoming,
                wifiOnly,
                UserStateListener(listener)
            )
        }
    }

    /**
     * Checks the master instance and master token, but sends the request for the current instance
     * from getInstance(), and sends nothing if that is null. There is no caller callback; the
     * outcome reaches only UserSetupCallrecordingListener.
     */
    fun userSetupCallrecording() {
        if (ControllerAuth.isAuth()) {
            ControllerAuth.masterInstance?.let { instanceId ->
                if (instanceId.isNotEmpty() && !ControllerAuth.masterToken.isNullOrEmpty()) {
                    ControllerAuth.getInstance()?.let { instance ->
                        api.userSetupCallRecording(instance, UserSetupCallrecordingListener())
                    }
                }
            }
        }
    }

    /**
     * Метод обновляет информацию о абонентах пользователя
     */
    fun updateSlaves(callback: ITaskCompleteEx? = null) {
        // Unlike userUpdateInfo, a failed precondition here reports nothing to the callback. The
        // request itself is sent from a one-second timer.
        if (ControllerAuth.isAuth()) {
            ControllerAuth.masterInstance?.let { instanceId ->
                if (instanceId.isNotEmpty()) {
                    Timer.setWaitTimer(1000) {
                        api.userUpdate(
                            instanceId,
                            object : ApiResponseListener {
                                override fun response(
                                    response: ApiMessage,
                                    request: ApiMessage
                                ) {
                                    // Complete needs an ok reply that also carries data; an ok
                                    // reply without data is reported as an error with the reply's
                                    // code and text.
                                    if (response.isOkWithData) {
                                        callback?.complete()
                                    } else {
                                        callback?.error(
                                            response.errorCode,
                                            response.errorText
                                        )
                                    }
                                }

                                override fun timeout(request: ApiMessage) {
                                    // A timeout is reported as an error with null code and text,
                                    // the same convention as the other listeners used here.
                                    callback?.error(null, null)
                                }
                            })
                    }
                }
            }
        }
    }

    /**
     * Метод миграции пользователя
     */
    fun migrate(msisdn: String, accessToken: String, callback: ITaskCompleteEx) {
        // Fetches the current push token first; the migrate request is sent only from inside that
        // callback. The msisdn is stripped of formatting before sending, and the flag true is
        // passed to clearFormatting.
        FirebaseManager.getPushTokenFromFirebase { token ->
            api.userMigrate(
                UtilFormatMsisdn.clearFormatting(msisdn, true),
                accessToken,
                token,
                object : ApiResponseListener {
                    override fun response(response: ApiMessage, request: ApiMessage) {
                        // The old profile is deleted before the result is checked, so it is gone
                        // after success, failure and timeout alike. Only a successful reply stores
                        // a new master profile.
                        ControllerAuth.deleteOldProfile()
                        if (response.isOk) {
                            // The reply data is cast to the activate response and saved as JSON.
                            // userUpdateInfo then authenticates with it and gets the same
                            // callback, so the caller's final result comes from that auth step.
                            ControllerAuth.setMasterProfile((response.data as ApiDataCoreActivateResponse).toJson())
                            userUpdateInfo(callback)
                        } else {
                            // A failed reply is reported with null code and text; the server's
                            // errorCode and errorText are not passed on.
                            callback.error(null, null)
                        }
                    }

                    override fun timeout(request: ApiMessage) {
                        ControllerAuth.deleteOldProfile()
                        callback.error(null, null)
                    }
                })
        }
    }

    /**
     * Метод реактивации пользователя
     */
    fun reactivate(
        profile: AuthProfile,
        callback: ITaskCompleteEx? = null
    ) {
        if (ControllerAuth.isAuth() && !ControllerAuth.masterInstance.isNullOrEmpty()) {
            // Sends userUpdate for the master instance, with ReactivateListener wrapping the
            // optional callback. Without a session or instance, nothing is sent and callback is
            // not called.
            api.userUpdate(ControllerAuth.masterInstance!!, ReactivateListener(callback))
        }
    }

    /**
     * Метод получения ссылок пользователя
     */
    fun userLinks(callback: ITaskCompleteEx) {
        // Needs a stored master instance: the !! throws NullPointerException if it is null,
        // because no auth check comes first.
        api.userLinks(ControllerAuth.masterInstance!!, UserLinksListener(callback))
    }

    /********************************/
//    ==== MESSAGES API METHODS ====
    /********************************/

    /**
     * Метод отправки text смс сообщения на сервер
     */
    fun sendTextSmsMessage(
        instanceId: String,
        part: MessagePart,
        callback: ITaskCompleteEx?
    ) {
        // The part must have smsMessageId, from, to and content set. These !! reads run before the
        // auth check, so a missing one throws even when no request would be sent.
        val smsMessageId = part.smsMessageId!!
        val from = part.from!!
        val to = part.to!!
        val content = part.content!!
        val charset = part.charset
        val timestamp = part.timestamp
        val referenceNumber = part.partReference
        val partNumber = part.partNumber
        val partsCount = part.partTotal
        if (ControllerAuth.isAuth() && instanceId.isNotEmpty()) {
            // Sent with content type "sms". The part reference, number and total are passed
            // unchanged, and the two nulls leave the optional fields empty. Nothing is sent
            // without auth or with an empty instanceId.
            api.sendSmsMessage(
                instanceId,
                smsMessageId,
                from,
                to,
                content,
                charset,
                timestamp,
                "sms",
                referenceNumber,
                partNumber,
                partsCount,
                null,
                null,
                SendTextSmsMessageListener(callback)
            )
        }
    }

    /**
     * Метод отправки voice смс сообщения на сервер
     */
    fun sendVoiceSmsMessage(
        instanceId: String,
        part: MessagePart,
        callback: ITaskCompleteEx?
    ) {
        // Same preconditions and request as the text variant; only the type string "voice" and the
        // listener class differ.
        val smsMessageId = part.smsMessageId!!
        val from = part.from!!
        val to = part.to!!
        val content = part.content!!
        val charset = part.charset
        val timestamp = part.timestamp
        val referenceNumber = part.partReference
        val partNumber = part.partNumber
        val partsCount = part.partTotal
        if (ControllerAuth.isAuth() && instanceId.isNotEmpty()) {
            api.sendSmsMessage(
                instanceId,
                smsMessageId,
                from,
                to,
                content,
                charset,
                timestamp,
                "voice",
                referenceNumber,
                partNumber,
                partsCount,
                null,
                null,
                SendVoiceSmsMessageListener(callback)
            )
        }
    }

    fun sendMediaMessage(
        instanceId: String,
        message: Message,
        attachJson: String,
        from: String,
        to: String,
        recipient_list: List<String>?,
        callback: ITaskCompleteEx?
    ) {
        val message_id = message.uid
        val timestamp = message.timestamp
        // Type and disposition are sent as lowercased enum text. Locale.ROOT keeps that
        // lowercasing the same on every device language, so a Turkish locale, for example, cannot
        // turn "I" into a dotless i.
        val message_type = message.type.toString().lowercase(Locale.ROOT)
        val disposition = MessageDeliveryReportEnum.BOTH.toString()
            .lowercase(Locale.ROOT)
        val conversationId = message.conversationId
        // A null bot flag on the message counts as false.
        val isBotMsging = message.is_bot_messaging ?: false

        UtilsLog.d(
            javaClass.simpleName,
            "Outgoing media message with mimeType: application/json, Engine is registered: ${EngineController.instance().isRegistered()}"
        )

        if (ControllerAuth.isAuth() && instanceId.isNotEmpty()) {
            // Ждём регистрации движка: до 5 попыток с паузой 5 секунд
            var attempt = 1
            val maxAttempts = ApiConfig.MEDIA_MESSAGE_SEND_MAX_TRY_COUNT
            // Blocks the calling thread while the engine is unregistered. It sleeps ApiConfig's
            // retry timeout, up to MEDIA_MESSAGE_SEND_MAX_TRY_COUNT times, then sends whether or
            // not registration happened. With 5 tries of 5000 ms the worst added wait is 25 s, so
            // this must not run on the main thread.
            while (!EngineController.instance().isRegistered() && attempt <= maxAttempts) {
                UtilsLog.d(
                    javaClass.simpleName,
                    "ERROR: SendMediaMessage error: Engine not registered, reconnect attempt: $attempt of $maxAttempts"
                )
                try {
                    Thread.sleep(ApiConfig.MEDIA_MESSAGE_SEND_RETRY_TIMEOUT)
                } catch (e: InterruptedException) {
                    // An interruption is only printed; the attempt still counts and the loop goes
                    // on.
                    e.printStackTrace()
                }
                attempt++
            }
            // to is sent only when there is no conversation id; otherwise the recipient is null
            // and the conversation id is sent instead. Content is an empty string because the
            // payload travels in attachJson with mime type application/json.
            api.sendMediaMessage(
                instanceId,
                message_id!!,
                from,
                if (conversationId.isNullOrEmpty()) to else null,
                "",
                attachJson,
                timestamp,
                message_type,
                "application/json",
                disposition,
                conversationId,
                false,
                false,
                isBotMsging,
                recipient_list,
                MediaMessageResponseListener(callback)
            )
        }
    }


    /**
     * Метод отзыва сообщения
     */
    fun sendRevokeMessage(
        instanceId: String,
        message: AMessage,
        from: String,
        to: String,
        callback: ITaskCompleteEx?
    ) {
        // Unlike the other send methods, this one checks only that instanceId is non-empty, not
        // the auth state. message.uid must be set or the !! throws.
        if (instanceId.isNotEmpty()) {
            api.sendRevokeMessage(
                instanceId,
                message.uid!!,
                from,
                to,
                message.conversationId,
                SendRevokeMessageListener(callback)
            )
        }
    }

    fun sendBotSharedDataMessage(instanceId: String, botId: String, chatId: Long, data: SharedData) {
        // The shared data is wrapped as a single-key map, so the JSON has the form {"sharedData":
        // ...}.
        val dataMap = hashMapOf("sharedData" to data)
        val botRequestLocal = Gson().toJson(dataMap)
        val timestamp = UtilDate.getTimestampByCurrentTimezone(App.getContext())
        // The Message is built only to supply a uid and timestamp to sendMessageToBot and is not
        // stored here. The timestamp uses the device's current timezone.
        val message = Message.createIncomingText(
            chatId,
            botRequestLocal,
            timestamp,
            MessageStatusReadEnum.UNREAD,
            botId
        )

        // from is the msisdn of this instance; the !! throws if HelperChat has none for it. No
        // callback is given, so the outcome is not reported to any caller.
        sendMessageToBot(
            instanceId = instanceId,
            trafficType = null,
            attach = botRequestLocal,
            message = message,
            from = HelperChat.getMsisdnByInstanceId(instanceId)!!,
            to = botId,
            type = MessageTypeEnum.BOT_SHARED.toString().lowercase(Locale.ROOT),
            callback = null
        )
    }

    fun sendBotMessage(
        instanceId: String,
        botId: String,
        chatId: Long,
        suggestion: Suggestion,
        trafficType: String? = null,
        callback: ITaskCompleteEx?
    ) {
        // Converts the local Suggestion to the server model through a Gson round trip, so fields
        // are matched by their JSON names. Fields the server class lacks are dropped, and fields
        // missing from the local object are left at the server class defaults.
        val converted: SuggestionServer =
            Gson().fromJson(Gson().toJson(suggestion), SuggestionServer::class.java)
        val botRequestLocal = Gson().toJson(converted)
        val timestamp = UtilDate.getTimestampByCurrentTimezone(App.getContext())
        val message = Message.createIncomingText(
            chatId,
            botRequestLocal,
            timestamp,
            MessageStatusReadEnum.UNREAD,
            botId
        )

        sendMessageToBot(
            instanceId = instanceId,
            trafficType = trafficType,
            attach = botRequestLocal,
            message = message,
            from = HelperChat.getMsisdnByInstanceId(instanceId)!!,
            to = botId,
            type = MessageTypeEnum.BOT_RESPONSE.toString().lowercase(Locale.ROOT),
            callback = callback
        )
    }

    /**
     * Sends the payload in the attach field, with empty content and mime type text/plain. The bot
     * flag is fixed to true and trafficType is passed on. Nothing is sent without auth or with an
     * empty instanceId.
     */
    fun sendMessageToBot(
        instanceId: String,
        trafficType: String?,
        attach: String,
        message: Message,
        from: String,
        to: String,
        type: String,
        callback: ITaskCompleteEx?
    ) {
        // message.uid must be set; the !! below throws if it is null.
        val message_id = message.uid
        val content = ""
        val timestamp = message.timestamp
        val disposition = MessageDeliveryReportEnum.BOTH.toString()
            .lowercase(Locale.ROOT)

        if (ControllerAuth.isAuth() && instanceId.isNotEmpty()) {
            api.sendRcsTextMessage(
                instanceId,
                message_id!!,
                from,
                to,
                content,
                timestamp,
                type,
                "text/plain",
                disposition,
                null,
                false,
                false,
                attach,
                true,
                trafficType,
                null,
                MessageToBotResponseListener(callback)
            )
        }
    }

    /**
     * Метод отправки rcs текстового сообщения
     */
    fun sendRCSTextMessage(
        instanceId: String,
        message: Message,
        from: String,
        to: String,
        is_bot_messaging: Boolean,
        recipient_list: List<String>?,
        callback: ITaskCompleteEx?
    ) {
        val message_id = message.uid
        // Content is trimmed, so "  hi \n" goes out as "hi"; inner whitespace is kept.
        val content = message.content
            .trim()
        val timestamp = message.timestamp
        val message_type = MessageTypeEnum.MESSAGE.toString().lowercase(Locale.ROOT)
        val disposition = MessageDeliveryReportEnum.BOTH.toString()
            .lowercase(Locale.ROOT)
        val conversationId = message.conversationId

        if (ControllerAuth.isAuth() && instanceId.isNotEmpty()) {
            // With a conversation id, to is null and the conversation id addresses the message.
            // recipient_list is passed as given, and the attach and traffic type slots are null.
            api.sendRcsTextMessage(
                instanceId,
                message_id!!,
                from,
                if (conversationId.isNullOrEmpty()) to else null,
                content,
                timestamp,
                message_type,
                "text/plain",
                disposition,
                conversationId,
                false,
                false,
                null,
                is_bot_messaging,
                null,
                recipient_list,
                RcsTextMessageResponseListener(callback)
            )
        }
    }

    /**
     * Метод отправки статуса получения сообщения RCS
     */
    fun sendRcsMessageStatus(
        instanceId: String,
        messageUid: String,
        from: String,
        to: String?,
        status: List<ApiDataMessagingMsrpDispositionStatus>,
        conversation_id: String?,
        is_bot_messaging: Boolean,
        callback: ITaskCompleteEx?
    ) {
        if (ControllerAuth.isAuth() && instanceId.isNotEmpty()) {
            // to and conversation_id are both nullable and passed unchanged, along with the full
            // status list for messageUid.
            api.sendRcsMessageStatus(
                instanceId,
                messageUid,
                from,
                to,
                status,
                conversation_id,
                is_bot_messaging,
                RcsMessageStatusResponseListener(callback)
            )
        }
    }

    /**
     * Метод подтверждения получения sms сообщения
     */
    fun confirmSmsMessage(requestId: String) {
        // Acknowledges a received server request by its request id. This confirm method and the
        // ones below check the current instance from getInstance(), not the master one, and drop
        // the ack silently when either check fails.
        if (ControllerAuth.isAuth() && ControllerAuth.getInstance()?.isNotEmpty() == true) {
            api.confirmSmsMessage(requestId)
        }
    }

    fun confirmRcsMessage(requestId: String) {
        if (ControllerAuth.isAuth() && ControllerAuth.getInstance()?.isNotEmpty() == true) {
            api.confirmRcsMessage(requestId)
        }
    }

    fun confirmGroupInfoMessage(requestId: String) {
        if (ControllerAuth.isAuth() && ControllerAuth.getInstance()?.isNotEmpty() == true) {
            api.confirmGroupInfoMessage(requestId)
        }
    }

    fun confirmCapabilitiesNotifyMessage(requestId: String) {
        if (ControllerAuth.isAuth() && ControllerAuth.getInstance()?.isNotEmpty() == true) {
            api.confirmCapabilitiesNotifyMessage(requestId)
        }
    }

    /**
     * Метод подтверждения получения информации о статусе отправки сообщения
     */
    fun confirmSmsMessageStatus(requestId: String) {
        if (ControllerAuth.isAuth() && ControllerAuth.getInstance()?.isNotEmpty() == true) {
            api.confirmSmsMessageStatus(requestId)
        }
    }

    fun confirmRcsMessageStatus(requestId: String) {
        if (ControllerAuth.isAuth() && ControllerAuth.getInstance()?.isNotEmpty() == true) {
            api.confirmRcsMessageStatus(requestId)
        }
    }

    fun confirmComposingMessageStatus(requestId: String) {
        if (ControllerAuth.isAuth() && ControllerAuth.getInstance()?.isNotEmpty() == true) {
            api.confirmComposingMessageStatus(requestId)
        }
    }

    /**
     * Метод отправки статуса набора текста в веб-сокет
     */
    fun sendComposingStatus(
        instanceId: String,
        messageId: String,
        from: String,
        to: String?,
        status: String,
        refresh: Int,
        contentType: String,
        lastActive: Long,
        conversation_id: String?,
        callback: ITaskCompleteEx?
    ) {
        // All values pass through unchanged. Without auth or with an empty instanceId, nothing is
        // sent and callback is not called.
        if (ControllerAuth.isAuth() && instanceId.isNotEmpty()) {
            api.sendComposingStatus(
                instanceId,
                messageId,
                from,
                to,
                status,
                refresh,
                contentType,
                lastActive,
                conversation_id,
                ComposingStatusListener(callback)
            )
        }
    }

    /**
     * Метод отправки запроса на получение RCS возможностей номера
     */
    fun sendRcsCapabilitiesRequest(
        instanceId: String,
        from: String,
        to: String,
        timeout: Long? = null,
        noCache: Boolean? = true,
        callback: ITaskResultEx<ApiDataMessagingMsrpCapabilitiesResponse?>?
    ) {
        if (ControllerAuth.isAuth() && instanceId.isNotEmpty()) {
            // When incoming messages are disabled in settings, the callback gets an error with
            // null code and text and no request is sent. When unauthorized or instanceId is empty,
            // nothing happens at all. noCache defaults to true.
            if (!ControllerSettings.isIncomingMessageEnable()) {
                callback?.error(null, null)
            } else {
                api.sendRcsCapabilitiesRequest(
                    instanceId,
                    from,
                    to,
                    timeout,
                    noCache,
                    RcsCapabilitiesResponseListener(callback)
                )
            }
        }
    }

    /**
     * Метод отправки запроса на получение списка RCS возможностей номеров
     */
    suspend fun sendRcsCapabilitiesListRequest(
        instanceId: String,
        msisdnsList: List<String>
    ): List<ApiDataMessagingMsrpCapabilitiesListResult>? =
        suspendCancellableCoroutine { continuation ->
            if (ControllerAuth.isAuth() && instanceId.isNotEmpty()) {
                // Disabled incoming messages and a missing session both resume with null, so a
                // null result does not by itself say which case occurred. Otherwise
                // RcsCapabilitiesListResponseListener resumes the coroutine when the reply
                // arrives.
                if (!ControllerSettings.isIncomingMessageEnable()) {
                    continuation.resume(null)
                } else {
                    api.sendRcsCapabilitiesListRequest(
                        instanceId,
                        msisdnsList,
                        RcsCapabilitiesListResponseListener(continuation)
                    )
                }
            } else {
                continuation.resume(null)
            }
        }

    /**
     * Метод установки статуса Rcs
     */
    fun rcsState(
        instance_id: String?,
        rcs_status: Boolean?,
        rcs_app: String?,
        listener: ITaskResultEx<ApiDataCoreUserSettingResponse?>
    ) {
        // Checks only authorization. instance_id and the status values may be null and are passed
        // on unchanged.
        if (ControllerAuth.isAuth()) {
            api.rcsState(
                instance_id,
                rcs_status,
                rcs_app,
                RcsStateListener(listener)
            )
        }
    }

    fun sendRcsCapableRequest(
        instanceId: String,
        from: String,
        to: String,
        timeout: Long? = null,
        callback: ITaskResultEx<ApiDataMessagingMsrpCapabilitiesResponse?>?
    ) {
        if (ControllerAuth.isAuth() && instanceId.isNotEmpty()) {
            // Same preconditions and request as sendRcsCapabilitiesRequest, except noCache is sent
            // as null rather than defaulting to true. The reply goes through
            // RcsCapableResponseListener.
            if (!ControllerSettings.isIncomingMessageEnable()) {
                callback?.error(null, null)
            } else {
                api.sendRcsCapabilitiesRequest(
                    instanceId,
                    from,
                    to,
                    timeout,
                    null,
                    RcsCapableResponseListener(callback)
                )
            }
        }
    }

    /**
     * Метод отправки запроса на получение RCS настроек
     */
    fun sendRcsSettingsRequest(
        instanceId: String,
        listener: ITaskResultEx<ApiDataMessagingMsrpSettingsResponse?>
    ) {
        if (ControllerAuth.isAuth() && instanceId.isNotEmpty()) {
            // Without auth or with an empty instanceId, no request is made and listener is never
            // called.
            api.sendRcsSettingsRequest(
                instanceId,
                RcsSettingsResponseListener(listener)
            )
        }
    }


    fun groupChatCreate(
        instance_id: String,
        msisdn: String,
        conversation_id: String,
        subject: String?,
        icon_url: String?,
        recipient_list: List<String>,
        listener: ITaskResultEx<ApiDataMsrpGroupchatCreateResponse?>
    ) {
        // The group chat methods check only authorization, not the instance id. conversation_id
        // comes from the caller, so the id of a new group is chosen on the client.
        if (ControllerAuth.isAuth()) {
            api.groupChatCreate(
                instance_id,
                msisdn,
                conversation_id,
                subject,
                icon_url,
                recipient_list,
                GroupChatCreateListener(listener)
            )
        }
    }

    fun groupChatAdd(
        instance_id: String,
        msisdn: String,
        conversation_id: String,
        recipient_list: List<String>,
        listener: ITaskResultEx<ApiDataMsrpGroupchatAddResponse?>
    ) {
        if (ControllerAuth.isAuth()) {
            api.groupChatAdd(
                instance_id,
                msisdn,
                conversation_id,
                recipient_list,
                GroupChatAddListener(listener)
            )
        }
    }

    fun groupChatLeave(
        instance_id: String,
        msisdn: String,
        conversation_id: String,
        listener: ITaskResultEx<ApiDataMsrpGroupchatLeaveResponse?>
    ) {
        if (ControllerAuth.isAuth()) {
            api.groupChatLeave(
                instance_id,
                msisdn,
                conversation_id,
                GroupChatLeaveListener(listener)
            )
        }
    }

    fun groupChatRemove(
        instance_id: String,
        msisdn: String,
        conversation_id: String,
        recipient_list: List<String>,
        listener: ITaskResultEx<ApiDataMsrpGroupchatRemoveResponse?>
    ) {
        if (ControllerAuth.isAuth()) {
            api.groupChatRemove(
                instance_id,
                msisdn,
                conversation_id,
                recipient_list,
                GroupChatRemoveListener(listener)
            )
        }
    }

    suspend fun sendBlackListAddRequest(
        instanceId: String,
        msisdn: String,
        type: String
    ): Boolean = suspendCancellableCoroutine { continuation ->
        if (ControllerAuth.isAuth() && instanceId.isNotEmpty()) {
            api.sendBlackListAddRequest(
                instanceId,
                msisdn,
                type,
                BlackListAddListener(continuation)
            )
        } else {
            continuation.resume(false)
        }
    }

    suspend fun sendBlackListRemoveRequest(
        instanceId: String,
        msisdn: String
    ): Boolean = suspendCancellableCoroutine { continuation ->
        if (ControllerAuth.isAuth() && instanceId.isNotEmpty()) {
            api.sendBlackListRemoveRequest(
                instanceId,
                msisdn,
                BlackListRemoveListener(continuation)
            )
        } else {
            continuation.resume(false)
        }
    }

    /**
     * Resumes with null without auth or an instance id, otherwise with whatever
     * BlackListGetListListener delivers.
     */
    suspend fun sendBlackListGetListRequest(
        instanceId: String
    ): ApiDataMsrpBlackListListResponse? = suspendCancellableCoroutine { continuation ->
        if (ControllerAuth.isAuth() && instanceId.isNotEmpty()) {
            api.sendBlackListGetListRequest(
                instanceId,
                BlackListGetListListener(continuation)
            )
        } else {
            continuation.resume(null)
        }
    }

    /********************************/
    //    ====     Chatbots    ====
    /********************************/

    /**
     * Метод получения списка ботов
     */
    fun chatbotsGetBotList(listener: ITaskResultEx<ApiDataBotListResponse?>, searchText: String? = "") {
        // Makes no auth check. limit and start are both 0, and categories and profiles are not
        // requested. A null search text becomes an empty query.
        api.chatbotsGetBotList(
            limit = 0,
            start = 0,
            query = searchText ?: "",
            withCategories = false,
            withProfiles = false,
            responseListener = ChatbotsGetBotListListener(listener)
        )
    }

    /**
     * Метод получения информации о боте
     */
    suspend fun chatbotsGetBotInfo(botId: String): ApiDataBotInfoResponse? =
        suspendCancellableCoroutine { continuation ->
            if (ControllerAuth.isAuth()) {
                // Suspends until the continuation listener resumes. Unauthorized callers get null
                // without a request being sent.
                api.chatbotsGetBotInfo(botId, ChatbotsGetBotInfoContinuationListener(continuation))
            } else {
                continuation.resume(null)
            }
        }

    fun chatbotsGetBotInfo(botId: String, listener: ITaskResultEx<ApiDataBotInfoResponse?>) {
        // Callback overload, with no auth check, unlike the suspend variant above.
        api.chatbotsGetBotInfo(botId, ChatbotsGetBotInfoListener(listener))
    }

    /**
     * Метод получения категорий ботов
     */
    fun chatbotsGetBotsCategories(
        predefined: Boolean = false,
        listener: ITaskResultEx<ApiDataBotCategoriesResponse?>
    ) {
        api.chatbotsGetBotsCategories(predefined, ChatbotsGetBotsCategoriesListener(listener))
    }



    /********************************/
    //    ==== VIRTUAL NUMBERS API METHODS ====
    /********************************/

    fun virtualGetRegions(listener: ITaskResultEx<ApiDataVirtualGetRegionsResponse?>) {
        // The regions, categories, numbers, reserve and tariff calls make no auth check. They pass
        // masterInstance even when it is null.
        api.virtualGetRegions(ControllerAuth.masterInstance, VirtualGetRegionsListener(listener))
    }

    fun virtualGetCategories(
        region: String?,
        listener: ITaskResultEx<ApiDataVirtualGetCategoriesResponse?>
    ) {
        api.virtualGetCategories(
            ControllerAuth.masterInstance, region,
            VirtualGetCategoriesListener(listener)
        )
    }


    fun virtualGetNumbers(
        region: String,
        category: String,
        listener: ITaskResultEx<ApiDataVirtualGetNumbersResponse?>
    ) {
        api.virtualGetNumbers(
            ControllerAuth.masterInstance, region, category,
            VirtualGetNumbersListener(listener)
        )
    }

    fun virtualReserveNumber(
        region: String,
        category: String,
        reservedMsisdn: String,
        listener: ITaskResultEx<ApiDataVirtualReserveNumberResponse?>
    ) {
        api.virtualReserveNumber(
            ControllerAuth.masterInstance,
            region,
            category,
            reservedMsisdn,
            VirtualReserveNumberListener(listener)
        )
    }

    fun virtualGetTariff(
        region: String,
        listener: ITaskResultEx<ApiDataVirtualGetTariffResponse?>
    ) {
        api.virtualGetTariff(ControllerAuth.masterInstance, region, VirtualGetTariffListener(listener))
    }

    fun virtualStartOrder(
        reserveNumber: String,
        bioVerificationId: String?,
        listener: ITaskResultEx<ApiDataVirtualStartOrderResponse?>
    ) {
        // From here on, the virtual methods send only with an authorized session and a non-empty
        // master instance; otherwise listener is never called.
        if (ControllerAuth.isAuth() && !ControllerAuth.masterInstance.isNullOrEmpty()) {
            api.virtualStartOrder(
                ControllerAuth.masterInstance!!,
                reserveNumber,
                bioVerificationId,
                VirtualStartOrderListener(listener)
            )
        }
    }

    fun virtualConfirmOrder(
        orderId: String,
        characteristic: HashMap<String, Boolean>,
        listener: ITaskResultEx<ApiDataVirtualConfirmOrderResponse?>
    ) {
        if (ControllerAuth.isAuth() && !ControllerAuth.masterInstance.isNullOrEmpty()) {
            api.virtualConfirmOrder(
                ControllerAuth.masterInstance!!,
                orderId,
                characteristic,
                VirtualConfirmOrderListener(listener)
            )
        }
    }

    fun virtualFinalizeOrder(
        orderId: String,
        listener: ITaskResultEx<ApiDataVirtualFinalizeOrderResponse?>
    ) {
        if (ControllerAuth.isAuth() && !ControllerAuth.masterInstance.isNullOrEmpty()) {
            api.virtualFinalizeOrder(
                ControllerAuth.masterInstance!!,
                orderId,
                VirtualFinalizeOrderListener(listener)
            )
        }
    }

    /**
     * Метод привязки email к инстансу
     */
    fun virtualUserSetEmail(
        email: String,
        listener: ITaskResultEx<ApiDataVirtualSetEmailResponse?>
    ) {
        if (ControllerAuth.isAuth() && !ControllerAuth.masterInstance.isNullOrEmpty()) {
            api.virtualUserSetEmail(
                ControllerAuth.masterInstance!!,
                email,
                VirtualUserSetEmailListener(listener)
            )
        }
    }

    /**
     * Метод подтверждения email
     */
    fun virtualUserConfirmEmail(
        code: String,
        codeRequestId: String,
        listener: ITaskResultEx<ApiDataVirtualConfirmEmailResponse?>
    ) {
        if (ControllerAuth.isAuth() && !ControllerAuth.masterInstance.isNullOrEmpty()) {
            // The check is on masterInstance, but the request uses getInstance(), whose !! throws
            // if the current instance is null.
            api.virtualUserConfirmEmail(
                ControllerAuth.getInstance()!!,
                code,
                codeRequestId,
                VirtualUserConfirmEmailListener(listener)
            )
        }
    }

    /**
     * Метод получения email
     */
    fun virtualUserGetEmail(listener: ITaskResultEx<ApiDataVirtualGetEmailResponse?>) {
        if (ControllerAuth.isAuth() && !ControllerAuth.masterInstance.isNullOrEmpty()) {
            api.virtualUserGetEmail(
                ControllerAuth.masterInstance!!,
                VirtualUserGetEmailListener(listener)
            )
        }
    }

    /**
     * Метод получения списка заказов номеров
     */
    fun virtualGetOrdersList(listener: ITaskResultEx<ApiDataVirtualGetOrdersListResponse?>) {
        if (ControllerAuth.isAuth() && !ControllerAuth.masterInstance.isNullOrEmpty()) {
            api.virtualOrdersList(
                ControllerAuth.masterInstance!!,
                VirtualGetOrdersListListener(listener)
            )
        }
    }

    /**
     * Метод отмены заказа номера
     */
    fun virtualCancelOrder(
        orderId: String,
        listener: ITaskResultEx<ApiDataVirtualCancelOrderResponse?>
    ) {
        if (ControllerAuth.isAuth() && !ControllerAuth.masterInstance.isNullOrEmpty()) {
            api.virtualCancelOrder(
                ControllerAuth.masterInstance!!,
                orderId,
                VirtualCancelOrderListener(listener)
            )
        }
    }

    fun virtualRepeatOrder(
        reservedMsisdn: String, listener: ITaskCompleteEx
    ) {
        if (ControllerAuth.isAuth() && !ControllerAuth.masterInstance.isNullOrEmpty()) {
            api.virtualRepeatOrder(
                ControllerAuth.masterInstance!!, reservedMsisdn,
                VirtualRepeatOrderListener(listener)
            )
        }
    }

    fun virtualGetDefCodes(region: String, listener: ITaskResultEx<List<String>?>) {
        if (ControllerAuth.isAuth() && !ControllerAuth.masterInstance.isNullOrEmpty()) {
            api.virtualGetDefCodes(ControllerAuth.masterInstance!!, region, VirtualGetDefCodesListener(listener))
        }
    }

    fun virtualSearchNumbers(
        region: String,
        categories: List<String>,
        mask: String? = null,
        listener: ITaskResultEx<List<ApiVirtualSearchMsisdn>?>
    ) {
        // A null mask is sent as an empty string. categories is passed as given, even when empty.
        if (ControllerAuth.isAuth() && !ControllerAuth.masterInstance.isNullOrEmpty()) {
            api.virtualSearchNumbers(
                ControllerAuth.masterInstance!!,
                region,
                categories,
                mask ?: "",
                VirtualSearchNumbersListener(listener)
            )
        }
    }

    fun virtualRedirectionActivate(slaveMsisdn: String, orderId: String, listener: ITaskCompleteEx) {
        if (ControllerAuth.isAuth() && !ControllerAuth.masterInstance.isNullOrEmpty()) {
            api.virtualRedirectionActivate(
                ControllerAuth.masterInstance!!,
                slaveMsisdn,
                orderId,
                VirtualRedirectionActivateListener(listener)
            )
        }
    }

    fun virtualRedirectionClearError(slaveMsisdn: String, listener: ITaskCompleteEx) {
        if (ControllerAuth.isAuth() && !ControllerAuth.masterInstance.isNullOrEmpty()) {
            api.virtualRedirectionClearError(
                ControllerAuth.masterInstance!!,
                slaveMsisdn,
                VirtualRedirectionClearErrorListener(listener)
            )
        }
    }

    /**
     * Bio verification link
     */
    fun getBioVerificationLink(listener: ITaskResultEx<ApiDataVirtualGetBioLikResponse?>) {
        if (ControllerAuth.isAuth() && !ControllerAuth.masterInstance.isNullOrEmpty()) {
            ControllerAuth.masterInstance?.let {
                api.getBioVerificationLink(it, BioVerificationLinkListener(listener))
            }
        }
    }

    /**
     * Spam and Block bots
     */
    fun spam(
        botUri: String, spamType: String, comment: String, messages: List<String>,
        listener: ITaskResultEx<ApiSpamReportingResponse?>
    ) {
        if (ControllerAuth.isAuth()) {
            // Instance and msisdn come from the current profile. getProfile() and its msisdn must
            // both be non-null, or the !! throws.
            api.spam(
                ControllerAuth.getProfile()!!.instance_id,
                ControllerAuth.getProfile()!!.msisdn!!,
                botUri, spamType, comment, messages, SpamListener(listener)
            )
        }
    }

    ////////////////////////
//        API LISTENERS
//    ///////////////////////
    /**
     * Метод отправляет информацию об устройстве на сервер
     */
    fun sendDeviceState(
        timeout: Long? = null,
        listener: ITaskCompleteEx? = null
    ) {
        // Runs only when authorized. The master instance is passed even if null, and the optional
        // listener is notified through DeviceStateResponseListener.
        if (ControllerAuth.isAuth()) {
            api.deviceState(
                ControllerAuth.masterInstance,
                timeout,
                DeviceStateResponseListener(listener)
            )
        }
    }

    /**
     * Слушатель авторизации пользователя на сервере
     */
    private fun getUserAuthListener(callback: ITaskCompleteEx? = null, retry: Boolean = true): ApiResponseListener =
        UserAuthListener(callback, retry)

    /**
     * Слушатель обновления информации об основном абоненте пользователя
     */
    private fun getUserProfileUpdateListener(callback: ITaskCompleteEx? = null, retry: Boolean = false): ApiResponseListener =
        UserProfileUpdateListener(callback, retry)

    /**
     * Слушатель получения баланса инстанса
     */
    private fun getUserBalanceListener(
        callbackOk: (
            instance_id: String,
            balance: Double,
            balance_updated: Long
        ) -> Unit,
        callbackError: (errorCode: String?, errorText: String?) -> Unit
    ): ApiResponseListener = UserBalanceListener(callbackOk, callbackError)

    /**
     * Слушатель получения ссылки на пополнение баланса инстанса
     */
    private fun getUserBalanceLinkListener(
        callbackOk: ((
            instance_id: String,
            url: String,
            token: String
        ) -> Unit)?,
        callbackError: ((errorCode: String?, errorText: String?) -> Unit)?
    ): ApiResponseListener = UserBalanceLinkListener(callbackOk, callbackError)

    /**
     * Makes no auth check. callbackOk receives instance id, balance and update time from
     * UserBalanceListener, and callbackError receives the error code and text.
     */
    fun userGetBalance(
        instanceId: String,
        callbackOk: (
            instance_id: String,
            balance: Double,
            balance_updated: Long
        ) -> Unit,
        callbackError: (errorCode: String?, errorText: String?) -> Unit
    ) {
        api.getBalance(instanceId, getUserBalanceListener(callbackOk, callbackError))
    }

    /**
     * Both callbacks are nullable, so a caller may ignore either outcome; there is no auth check.
     */
    fun userGetBalanceLink(
        instanceId: String,
        callbackOk: ((
            instance_id: String,
            url: String,
            token: String
        ) -> Unit)?,
        callbackError: ((errorCode: String?, errorText: String?) -> Unit)?
    ) {
        api.getBalanceLink(instanceId, getUserBalanceLinkListener(callbackOk, callbackError))
    }

    /**
     * OVERRIDES FOR WEB SOCKET LISTENER
     */

    override fun onOpen(): Boolean {
        Log.e("TEST", "UpdateUserInfo")
        // Returns false after starting socket auth with the master instance and master token, and
        // true otherwise. If the session is authorized but the instance or token is missing, the
        // user is logged out before true is returned.
        if (ControllerAuth.isAuth()) {
            if (ControllerAuth.masterInstance?.isNotEmpty() == true && !ControllerAuth.masterToken.isNullOrEmpty()) {
                api.authSocket(
                    ControllerAuth.masterInstance!!,
                    ControllerAuth.masterToken!!,
                    getUserAuthListener()
                )
                return false
            }
            ControllerAuth.logout()
        }
        return true
    }

    override fun onClose() {
        super.onClose()
    }

    /**
     * Handles only messages of type request; replies and other types fall through. Dispatch goes
     * by system, then method, so message_send and message_status go to SMS handlers under
     * messaging and to RCS handlers under msrp. Unknown pairs are ignored.
     */
    override fun onMessage(msg: ApiSystemMethodMessage<*, *, *>) {
        // A hard cast: a message of any other class throws ClassCastException here.
        val message = msg as ApiMessage
        when (message.type) {
            ApiType.request -> when (message.system) {
                ApiSystem.core -> when (message.method) {
                    ApiMethod.user_state -> {
                        onRequestUserState(message)
                    }

                    ApiMethod.rcs_settings -> {
                        onRequestRcsSettings(message)
                    }

                    else -> {}
                }
                ApiSystem.rcs -> when (message.method) {
                    ApiMethod.rcs_capabilities -> onRequestRcsCapabilities(message)
                    else -> {}
                }
                ApiSystem.messaging -> when (message.method) {
                    ApiMethod.message_send -> onMessageSend(message)
                    ApiMethod.message_status -> onMessageStatus(message)
                    else -> {}
                }
                ApiSystem.msrp -> when (message.method) {
                    ApiMethod.message_send -> onMessageRcsSend(message)
                    ApiMethod.message_status -> onMessageRcsStatus(message)
                    ApiMethod.message_composing -> onMessageRcsComposingStatus(message)
                    ApiMethod.groupchat_info -> onGroupInfoSend(message)
                    ApiMethod.capabilities_notify -> onCapabilitiesNotifyReceive(message)
                    else -> {}
                }
                ApiSystem.virtual -> when (message.method) {
                    ApiMethod.finalize_order -> onRequestFinalizeOrder(message)
                    ApiMethod.redirection_activate -> onRequestRedirectionActivate(message)
                    else -> {}
                }
                else -> {}
            }
            else -> {}
        }
    }

    override fun onFailureText(text: String) {
        UtilsLog.e("API", "FAILURE: $text")
    }

    /**
     * ApiType.request CALLS HANDLERS
     */
    private fun onRequestUserState(m: ApiMessage) {
        if (m.isOkWithData) {
            val request = m.data as ApiDataCoreUserStateRequest
        }
    }

    private fun onRequestRcsCapabilities(m: ApiMessage) {}
    private fun onRequestRcsSettings(m: ApiMessage) {}

    private fun onRequestFinalizeOrder(m: ApiMessage) {
        // Acts only on a finalize request with a non-empty order id, and then re-runs
        // userUpdateInfo with FinalizeOrderCallback as its callback. Other data types and null or
        // empty ids are ignored.
        val message = m.data as? ApiDataVirtualFinalizeOrderRequest
        message?.order_id?.let { orderId ->
            if (orderId.isNotEmpty()) {
                userUpdateInfo(FinalizeOrderCallback())
            }
        }
    }

    /**
     * Acts only when slaveMsisdn and status are both non-blank. Status "ACTIVE" runs
     * RedirectActivateClearError and "ERROR" runs RedirectActivateSetError for that msisdn on the
     * UI thread. The match is case-sensitive, and any other status is ignored.
     */
    private fun onRequestRedirectionActivate(m: ApiMessage) {
        (m.data as? ApiDataVirtualRedirectionActivateRequest)?.also { data ->
            (data.slaveMsisdn?.takeIf { msisdn -> msisdn.isNotBlank() })?.also { msisdn ->
                (data.status?.takeIf { status -> status.isNotBlank() })?.also { activeStatus ->
                    if (activeStatus == "ACTIVE") {
                        runOnUiThread(RedirectActivateClearError(msisdn))
                    } else if (activeStatus == "ERROR") {
                        runOnUiThread(RedirectActivateSetError(msisdn))
                    }
                }
            }
        }
    }

    //////////////////////////////////////
    // БЛОК НА ПОЛУЧЕНИЕ СООБЩЕНИЙ
    //
    //////////////////////////////////////

    private fun onMessageSend(m: ApiMessage) {
        // The request_id travels with the typed payload, and the confirm methods above take such
        // an id. The payload is cast without a check, so data of another type throws; the handlers
        // below do the same.
        ControllerMessenger.get().dispatchIncomingSmsMessage(
            Pair.create(
                m.request_id,
                m.data as ApiDataMessagingMessageSendRequest
            )
        )
    }

    private fun onMessageRcsSend(m: ApiMessage) {
        ControllerMessenger.get().dispatchIncomingRCSMessage(
            Pair.create(
                m.request_id,
                m.data as ApiDataMessagingMsrpMessageSendRequest
            )
        )
    }

    private fun onMessageStatus(m: ApiMessage) {
        ControllerMessenger.get().dispatchIncomingSmsMessageStatus(
            Pair.create(
                m.request_id,
                m.data as ApiDataMessagingMessageStatusRequest
            )
        )
    }

    private fun onMessageRcsStatus(m: ApiMessage) {
        ControllerMessenger.get().dispatchIncomingRCSMessageStatus(
            Pair.create(
                m.request_id,
                m.data as ApiDataMessagingMsrpMessageStatusRequest
            )
        )
    }

    private fun onMessageRcsComposingStatus(m: ApiMessage) {
        ControllerMessenger.get().dispatchIncomingRCSMessageComposingStatus(
            Pair.create(
                m.request_id,
                m.data as ApiDataMessagingMsrpMessageComposingRequest
            )
        )
    }

    private fun onGroupInfoSend(m: ApiMessage) {
        ControllerMessenger.get().dispatchGroupInfo(
            Pair.create(
                m.request_id,
                m.data as ApiDataMsrpGroupInfoRequest
            )
        )
    }

    private fun onCapabilitiesNotifyReceive(m: ApiMessage) {
        ControllerMessenger.get().dispatchIncomingCapabilitiesNotify(
            Pair.create(m.request_id, m.data as ApiDataMessagingMsrpCapabilitiesNotifyResponse)
        )
    }

    /**
     * Upload files methods
     */
    fun uploadFile(
        filepath: String,
        thumbnailPath: String?,
        listener: ITaskResultEx<ApiDataAttachment?>
    ) = uploadFile(filepath, thumbnailPath, null, listener)

    /**
     * The overloads all lead to the nine-argument version; this one passes no progress callback.
     */
    fun uploadFile(
        filepath: String,
        thumbnailPath: String?,
        mimeType: String?,
        listener: ITaskResultEx<ApiDataAttachment?>
    ) = uploadFile(filepath, thumbnailPath, null, mimeType, listener)

    /**
     * Passes null for all three chunk fields, so the upload is sent as one whole file.
     */
    fun uploadFile(
        filepath: String,
        thumbnailPath: String?,
        progressCallback: AsyncTaskResult<Float>? = null,
        mimeType: String? = null,
        listener: ITaskResultEx<ApiDataAttachment?>
    ) = uploadFile(
        filepath,
        thumbnailPath,
        progressCallback,
        mimeType,
        null,
        null,
        null,
        listener,
        null
    )

    /**
     * isChunkFile is true only when chunksId, chunkCurrent and chunksCount are all given. If only
     * some are given, they are still sent, but UploadFileCallback receives false.
     */
    fun uploadFile(
        filepath: String,
        thumbnailPath: String?,
        progressCallback: AsyncTaskResult<Float>? = null,
        mimeType: String? = null,
        chunksId: String?,
        chunkCurrent: Int?,
        chunksCount: Int?,
        listener: ITaskResultEx<ApiDataAttachment?>,
        chunksListener: AsyncTaskResult<HttpCodesEnum>?,
    ) {
        val instance_id = ControllerAuth.masterInstance
        val master_token = ControllerAuth.masterToken

        val isChunkFile = chunksId != null && chunkCurrent != null && chunksCount != null

        // Uses the master instance and master token, not the current instance. Without both, or
        // without auth, nothing is sent and listener is not called.
        if (ControllerAuth.isAuth() && instance_id.isNullOrEmpty().not() && master_token.isNullOrEmpty()
                .not()
        ) {
            api.uploadFile(
                instance_id!!, master_token!!,
                filepath, thumbnailPath, mimeType,
                chunksId, chunkCurrent, chunksCount,
                progressCallback,
                UploadFileCallback(isChunkFile, chunksListener, listener)
            )
        }
    }

    fun downloadFile(
        fileUrl: String,
        isThumbnail: Boolean = false,
        callback: ITaskResultEx<String>
    ) = downloadFile(fileUrl, isThumbnail, null, callback)

    fun downloadFile(
        fileUrl: String,
        isThumbnail: Boolean = false,
        progressCallback: AsyncTaskResult<Float>? = null,
        callback: ITaskResultEx<String>
    ) {
        // Without auth nothing is sent and callback is never called; otherwise the api reports
        // straight to callback.
        if (ControllerAuth.isAuth()) {
            api.downloadFile(fileUrl, isThumbnail, progressCallback, callback)
        }
    }

    /*
     *  HTML OG TAGS PARSE
     */
    fun getHtmlOgTags(siteUrl: String, loadImage: Boolean = true, callback: ITaskResultEx<HtmlOgTagsModel?>) {
        if (ControllerAuth.isAuth()) {
            // The page HTML is fetched through the api and handed to HtmlOgTagsCallback together
            // with siteUrl and loadImage. Nothing happens without auth.
            api.getHtmlFromSite(siteUrl, HtmlOgTagsCallback(siteUrl, loadImage, callback))
        }
    }

    /**
     * Error report method
     */
    fun sendErrorReport(reportData: ReportMessageApiData, callback: ITaskCompleteEx) {
        // Makes no auth check, so a report can go out without a session.
        api.sendErrorReport(reportData, ErrorReportResponseListener(callback))
    }
}
