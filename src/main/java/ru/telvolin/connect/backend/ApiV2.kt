/*
 * Wraps one shared WebSocketApi connection and a Retrofit HTTP client behind request methods for
 * the backend's core, messaging, msrp, rcs, blacklist, chatbot and virtual-number systems. Socket
 * requests go through sendRequest or sendNotify. These first read the wS property, which makes
 * sure a socket to the right URL exists and has been opened, and then hand an ApiMessage to the ws
 * field with a per-method timeout from ApiConfig. The socket reference, its kind in wsType and the
 * ReentrantLock guarding them are shared by all callers. stop() and closeWS() change that state
 * under the lock, so the next request rebuilds the connection. File upload, file download and HTML
 * loading bypass the socket and call RetrofitClient.getRetrofit against the file-transfer host
 * from ControllerSettings.
 */
package ru.telvolin.connect.backend

import android.os.Build
import java.util.concurrent.locks.ReentrantLock
import kotlin.jvm.internal.Ref
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import ru.tormevex.utils.task.ITaskComplete
import ru.zenbeno.lib_async.interfaces.ITaskResult
import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData
import ru.zenbeno.lib_network.http.RetrofitClient
import ru.zenbeno.lib_network.websocket.WebSocket
import ru.zenbeno.lib_network.websocket_api.WebSocketApi
import ru.zenbeno.lib_utils.logs.UtilsLog
import ru.telvolin.connect.application.App
import ru.telvolin.connect.backend.Data.ApiDataAttachment
import ru.telvolin.connect.backend.Data.ApiDataCoreActivateRequest
import ru.telvolin.connect.backend.Data.ApiDataCoreDeactivateRequest
import ru.telvolin.connect.backend.Data.ApiDataCoreDeviceStateRequest
import ru.telvolin.connect.backend.Data.ApiDataCoreMigrateRequest
import ru.telvolin.connect.backend.Data.ApiDataCoreMustUpdateRequest
import ru.telvolin.connect.backend.Data.ApiDataCorePushAckRequest
import ru.telvolin.connect.backend.Data.ApiDataCoreUserAuthRequest
import ru.telvolin.connect.backend.Data.ApiDataCoreUserGetBalanceRequest
import ru.telvolin.connect.backend.Data.ApiDataCoreUserLinksRequest
import ru.telvolin.connect.backend.Data.ApiDataCoreUserSettingRequest
import ru.telvolin.connect.backend.Data.ApiDataCoreUserStateRequest
import ru.telvolin.connect.backend.Data.ApiDataCoreUserUpdateProfileRequest
import ru.telvolin.connect.backend.Data.ApiDataCoreUserUpdateRequest
import ru.telvolin.connect.backend.Data.ApiDataInstance
import ru.telvolin.connect.backend.Data.ApiDataMessagingMessageSendRequest
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpCapabilitiesListRequest
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpCapabilitiesRequest
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpDispositionStatus
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpMessageComposingRequest
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpMessageRevokeResponse
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpMessageSendRequest
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpMessageStatusRequest
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpSettingsRequest
import ru.telvolin.connect.backend.Data.ApiDataMsrpBlackListAddRequest
import ru.telvolin.connect.backend.Data.ApiDataMsrpBlackListListRequest
import ru.telvolin.connect.backend.Data.ApiDataMsrpBlackListRemoveRequest
import ru.telvolin.connect.backend.Data.ApiDataMsrpGroupchatAddRequest
import ru.telvolin.connect.backend.Data.ApiDataMsrpGroupchatCloseRequest
import ru.telvolin.connect.backend.Data.ApiDataMsrpGroupchatCreateRequest
import ru.telvolin.connect.backend.Data.ApiDataMsrpGroupchatLeaveRequest
import ru.telvolin.connect.backend.Data.ApiDataMsrpGroupchatRemoveRequest
import ru.telvolin.connect.backend.Data.toRequestModel
import ru.telvolin.connect.backend.Data.ApiDataSetupServicesRequest
import ru.telvolin.connect.backend.Data.ApiSpamReportingRequest
import ru.telvolin.connect.backend.Data.chatbots.ApiDataBotCategoriesRequest
import ru.telvolin.connect.backend.Data.chatbots.ApiDataBotInfoRequest
import ru.telvolin.connect.backend.Data.chatbots.ApiDataBotListRequest
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualCancelOrderRequest
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualConfirmEmailRequest
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetCategoriesRequest
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetEmailRequest
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetNumbersRequest
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetOrdersListRequest
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetRegionsRequest
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetTariffRequest
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualReserveNumberRequest
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualSetEmailRequest
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualConfirmOrderRequest
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualFinalizeOrderRequest
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualRepeatOrderRequest
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualStartOrderRequest
import ru.telvolin.connect.backend.Data.virt.contract.CharacteristicConfirmOrder
import ru.telvolin.connect.backend.Data.virt.redirection.ApiDataVirtualRedirectionActivateRequest
import ru.telvolin.connect.backend.Data.virt.redirection.ApiDataVirtualRedirectionClearErrorRequest
import ru.telvolin.connect.backend.Data.virt.search.ApiDataVirtualGetDefCodesRequest
import ru.telvolin.connect.backend.Data.virt.search.ApiDataVirtualSearchNumbersRequest
import ru.telvolin.connect.backend.http.ApiDataHttpDownloadFile
import ru.telvolin.connect.backend.http.ApiDataHttpDownloadHtml
import ru.telvolin.connect.backend.http.ApiDataHttpUploadChunkFile
import ru.telvolin.connect.backend.http.ApiDataHttpUploadFile
import ru.telvolin.connect.helpers.HelperPermissions
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.logic.controllers.ControllerFileDownloader
import ru.telvolin.connect.logic.controllers.ControllerSettings
import ru.telvolin.connect.screens.settings.report_error.model.ReportMessageApiData
import ru.telvolin.connect.utils.convertFilePathToMultiPart
import ru.telvolin.connect.utils.convertThumbnailPathToMultiPart

/**
 * Holds the socket state that every request method depends on. ws is the current connection.
 * wsType records which URL it was built for: 2 for ApiConfig.apiUrl, 1 for ApiConfig.acsUrl, and 0
 * after stop(). connectingLock serialises the code in wS, stop() and closeWS() that changes ws and
 * wsType.
 */
class ApiV2 {

        /**
         * Closes the socket and drops the reference, so the next wS read has to build a new
         * WebSocketApi instead of reusing the closed one. stop() takes connectingLock again on the
         * same thread, which a ReentrantLock allows. Holding the lock across both steps means no
         * other thread can see the closed socket still assigned between stop() and the null
         * assignment.
         */
        fun closeWS() {
            connectingLock.lock()
            try {
                stop()
                ws = null
            } finally {
                connectingLock.unlock()
            }
        }

        /*** Websocket blockage ***/
        @Volatile
        protected var connectingLock = ReentrantLock()

        /*** Websockets ***/
        private var ws: WebSocketApi? = null

        /*** Websocket type ***/
        @Volatile
        private var wsType = 0

        /*** Opens the socket to the API url when authorized, otherwise to the ACS url ***/
        private val wS: WebSocketApi?
            get() {
                // Runs on every access, and every sendRequest and sendNotify reads wS, so this
                // line is logged once per outgoing socket message.
                UtilsLog.e("WebSocket [---]", " GET WS, locker: $connectingLock, wstype: $wsType")
                try {
                    // The lock covers the whole check, close, create and open sequence, so two
                    // threads reading wS at once cannot both build a socket. stop() and closeWS()
                    // take it as well; completeOpen() does not.
                    connectingLock.lock()
                    // The authorized path needs both ControllerAuth.isAuth() and a non-empty
                    // apiUrl. If either fails, control falls through to the ACS path, so an
                    // authorized user with no apiUrl configured still talks to acsUrl.
                    if (ControllerAuth.isAuth() && !ApiConfig.apiUrl.isNullOrEmpty()) {
                        // A socket built for the other target (wsType 1) or left by stop() (wsType
                        // 0) is closed and discarded. Only wsType is compared here, not the URL,
                        // so an existing type-2 socket is kept as long as wsType stays 2.
                        if (ws != null && wsType != 2)
                        {
                            ws?.let {
                                it.close()
                            }
                            ws = null
                        }
                        // The !! rests on the isNullOrEmpty check above. A new socket is only
                        // built when the previous step or closeWS() left ws null.
                        if (ws == null) ws = WebSocketApi(ApiConfig.apiUrl!!, ApiConfig.wsOptions)

                        // Reopens a reused socket that reports it is not open, as well as a
                        // freshly built one. A socket that is already open is left alone, so
                        // repeated requests do not start extra connections.
                        if (!(ws?.isOpen ?: false)) ws?.open()
                        // wsType is set after open(), so later reads treat this socket as the
                        // apiUrl one and keep it.
                        wsType = 2
                        return ws
                    }

                    // ACS path. A socket from the authorized path (wsType 2) or a stopped one
                    // (wsType 0) is discarded. For example, once isAuth() turns false, the type-2
                    // socket is closed here and replaced by one to acsUrl.
                    if (ws != null && wsType != 1)
                    {
                        ws?.close()
                        ws = null
                    }
                    // Unlike the authorized path, the ACS path also rebuilds when acsUrl differs
                    // from the current socket's url. A changed acsUrl therefore takes effect on
                    // the next request even when wsType is already 1.
                    if (ws == null || ApiConfig.acsUrl != ws?.url) {
                        // urlChanged is set on the old socket before it is closed. With ws null
                        // the safe call does nothing.
                        if (ApiConfig.acsUrl != ws?.url) ws?.urlChanged = true
                        // The old socket is closed only after urlChanged has been set on it.
                        ws?.close()
                        ws = null
                        // ws is nulled before construction. If the constructor throws, the catch
                        // below leaves ws null, and the method returns null rather than the closed
                        // socket.
                        ws = WebSocketApi(ApiConfig.acsUrl, ApiConfig.wsOptions)
                    }
                    if (!(ws?.isOpen ?: false)) ws?.open()
                    // Marks the current socket as the acsUrl one, so the next read keeps it unless
                    // acsUrl or the auth state changes.
                    wsType = 1
                    return ws
                } catch (e: Throwable) {
                    // Any Throwable from close, construction or open is logged and swallowed. The
                    // method then returns whatever ws holds, which may be null or a socket whose
                    // open() failed. Callers use ws?. afterwards, so a null simply skips the send.
                    UtilsLog.e("WebSocket [---]", " GET WS failed: $e")
                }
                finally {
                    // unlock sits in finally, so both early returns and the exception path release
                    // the lock.
                    connectingLock.unlock()
                }
                // Reached only after the catch block. It returns the ws value as the failed step
                // left it.
                return ws
            }

        /**
         * Reading wS is the whole effect: it creates or reuses, then opens, the socket that
         * matches the current auth state.
         */
        fun start() {
            wS
        }

        /**
         * Same effect as start(). A call after the auth state or a URL changes lets wS switch
         * between the apiUrl and acsUrl sockets before any request is sent.
         */
        fun update() {
            wS
        }

        /**
         * Runs under connectingLock, so it cannot interleave with a wS read that is building or
         * opening a socket on another thread.
         */
        fun stop() {
            connectingLock.lock()
            try {
                // Setting wsType to 0 makes both branches of wS treat the kept but closed socket
                // as foreign. The next access closes it again and builds a new one, instead of
                // reopening it.
                wsType = 0
                // The reference is kept here; only closeWS() also clears it.
                ws?.close()
            } finally {
                connectingLock.unlock()
            }
        }

        /**
         * Calls resendQueue on whichever socket is current. It does not take connectingLock, and
         * it does nothing when ws is null.
         */
        fun completeOpen() {
            ws?.resendQueue()
        }

        /*** Send request via websocket ***/
        private fun sendRequest(msg: ApiMessage, responseListener: ApiResponseListener, isShowLog : Boolean = true) {
            UtilsLog.d(ApiV2::class.java.simpleName, "Thread for ${msg.system} - ${msg.method}: ${Thread.currentThread().name}")
            // Reading wS first makes sure a socket for the current auth state exists and open()
            // has been called. The send then goes through the ws field. If wS failed and left ws
            // null, the message is dropped and this code never calls the listener.
            wS
            // This overload takes no timeout, so ApiConfig.getTimeout decides it from the
            // message's system and method. Calls of the form sendRequest(msg, listener, false)
            // resolve here.
            ws?.send(msg, ApiConfig.getTimeout(msg.system, msg.method), responseListener, isShowLog)
        }

        /*** Send request via websocket ***/
        private fun sendRequest(msg: ApiMessage, timeout: Long? = null, responseListener: ApiResponseListener, isShowLog : Boolean = true) {
            UtilsLog.d(ApiV2::class.java.simpleName, "Thread for ${msg.system} - ${msg.method}: ${Thread.currentThread().name}")
            wS
            // A null timeout falls back to the ApiConfig value. For example, deviceState(id,
            // 5000L, l) waits 5000, while deviceState(id, null, l) uses the per-method default.
            ws?.send(msg, timeout ?: ApiConfig.getTimeout(msg.system, msg.method), responseListener, isShowLog)
        }

        /*** Send a notification via websocket ***/
        private fun sendNotify(msg: ApiMessage) {
            wS
            // Timeout 0 and a null listener: no reply is tracked. The confirm* methods use this to
            // answer requests that the server started.
            ws?.send(msg, 0, null)
        }

        /*** Forming data for activation ***/
        private fun getActivateData(code: String): ApiDataCoreActivateRequest {
            val imei : String?
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                imei = if (HelperPermissions.hasPhonePermission(App.getContext())) ApiConfig.imei
                else {
                    HelperPermissions.needAskPhonePermission(App.getActivity())
                    null
                }
            }
            else imei = null

            // push_token fills two separate constructor fields. activate() only calls this after
            // checking that push_token is non-null.
            return ApiDataCoreActivateRequest(code, ApiConfig.device_id, ApiConfig.push_token, ApiConfig.push_token, ApiConfig.push_env, ApiConfig.platform, ApiConfig.app_version, ApiConfig.vendor, ApiConfig.model, ApiConfig.network, ApiConfig.network_type, ApiConfig.coordinates, ApiConfig.sms_support, imei)
        }

        /*** Forming data to move data between devices ***/
        private fun getMigrateData(msisdn: String, accessToken: String, pushToken: String?): ApiDataCoreMigrateRequest {
            // Same device fields as activation, but the caller's pushToken fills both token slots
            // instead of ApiConfig.push_token, and there is no IMEI.
            return ApiDataCoreMigrateRequest(msisdn, accessToken, ApiConfig.device_id, pushToken, pushToken, ApiConfig.push_env, ApiConfig.platform, ApiConfig.app_version, ApiConfig.vendor, ApiConfig.model, ApiConfig.network, ApiConfig.network_type, ApiConfig.coordinates, ApiConfig.sms_support)
        }

        /**
         * Sends user.auth through forceSend on the current ws without reading wS, so nothing is
         * created or opened here. If ws is null, nothing is sent and the listener is never called.
         * The message carries the access token, and both the ignoreLog entry and the false
         * isShowLog flag apply to it.
         */
        fun authSocket(instanseId: String, accessToken: String, responseListener: ApiResponseListener) {
            val msg = getUserAuthMessage(instanseId, accessToken)
            ignoreLog("authSocket", "method\":\"user.auth")
            ws?.forceSend(msg, ApiConfig.getTimeout(msg.system, msg.method), responseListener, false)
        }

        /**
         * A missing push token short-circuits the call. Nothing is sent, responseListener gets no
         * call, and pushTokenFailed is completed instead when it is non-null.
         */
        fun activate(code: String, responseListener: ApiResponseListener, pushTokenFailed: ITaskComplete?) {
            if (ApiConfig.push_token != null)
                sendRequest(ApiMessage(ApiType.request, ApiSystem.core, ApiMethod.activate, data = getActivateData(code)), responseListener)
            else
                pushTokenFailed?.complete()
        }

        /*** Create method request ***/
        private fun getUserAuthMessage(instanseId: String, accessToken: String): ApiMessage {
            // Shared by authSocket() and userAuth(). The two differ only in forceSend on the
            // existing socket versus sendRequest through wS.
            return ApiMessage(ApiType.request, ApiSystem.core, ApiMethod.user_auth, data = ApiDataCoreUserAuthRequest(instanseId, accessToken))
        }

        /*** Direct call to user authentication ***/
        fun userAuth(instanseId: String, accessToken: String, responseListener: ApiResponseListener) {
            ignoreLog("userAuth", "method\":\"user.auth")
            // The trailing false selects the overload without a timeout and turns off logging for
            // this send.
            sendRequest(getUserAuthMessage(instanseId, accessToken), responseListener, false)
        }

        /*** Create a method for updating the user profile ***/
        private fun getUserUpdateProfileMessage(instanseId: String): ApiMessage {
            return ApiMessage(ApiType.request, ApiSystem.core, ApiMethod.user_update_profile, data = ApiDataCoreUserUpdateProfileRequest(instanseId))
        }

        /*** Creating a method setup_services to enable call recording ***/
        private fun getUserSetupCallRecordingMessage(instanceId: String): ApiMessage {
            // The service list holds only call_recording, and true is passed as the request's
            // flag.
            val services = arrayListOf<String>("call_recording")
            return ApiMessage(ApiType.request, ApiSystem.core, ApiMethod.user_setup_services, data = ApiDataSetupServicesRequest(instanceId, services, true))
        }

        /*** Direct call to update user profile ***/
        fun userUpdateProfile(instanseId: String, timeout: Long? = null, responseListener: ApiResponseListener) {
            ignoreLog("userUpdateProfile", "method\":\"user.updateprofile")
            // Unlike most methods here, this one forwards a caller timeout; null keeps the
            // ApiConfig default. Logging is off, as for auth.
            sendRequest(getUserUpdateProfileMessage(instanseId), timeout, responseListener, false)
        }

        /*** Direct call to enable call recording user ***/
        fun userSetupCallRecording(instanseId: String, responseListener: ApiResponseListener) {
            // Registers under the key userSetupServices. ignoreLog keys are plain map keys, so a
            // second caller using the same key would replace this expression.
            ignoreLog("userSetupServices", "method\":\"user.setup_services")
            sendRequest(getUserSetupCallRecordingMessage(instanseId), responseListener, false)
        }

        fun userUpdate(instanseId: String, responseListener: ApiResponseListener) {
            sendRequest(ApiMessage(ApiType.request, ApiSystem.core, ApiMethod.user_update, data = ApiDataCoreUserUpdateRequest(instanseId)), responseListener)
        }

        fun userState(instanseId: String, incoming: Boolean, wifiOnly: Boolean, responseListener: ApiResponseListener) {
            sendRequest(ApiMessage(ApiType.request, ApiSystem.core, ApiMethod.user_state, data = ApiDataCoreUserStateRequest(instanseId, incoming, wifiOnly)), responseListener)
        }

        fun userDeactivate(instanseId: String, responseListener: ApiResponseListener) {
            sendRequest(ApiMessage(ApiType.request, ApiSystem.core, ApiMethod.deactivate, data = ApiDataCoreDeactivateRequest(instanseId)), responseListener)
        }

        fun userMigrate(msisdn: String, accessToken: String, pushToken: String?, responseListener: ApiResponseListener) {
            sendRequest(ApiMessage(ApiType.request, ApiSystem.core, ApiMethod.user_migrate, data = getMigrateData(msisdn, accessToken, pushToken)), responseListener)
        }

        fun userLinks(instanseId: String, responseListener: ApiResponseListener) {
            sendRequest(ApiMessage(ApiType.request, ApiSystem.core, ApiMethod.user_links, data = ApiDataCoreUserLinksRequest(instanseId)), responseListener)
        }

        fun deviceState(instanceId: String?, timeout: Long?, responseListener: ApiResponseListener) {
            // All device fields, including imei, are read from ApiConfig at call time. Unlike
            // activation, the phone permission is not checked here, and instanceId may be null.
            sendRequest(ApiMessage(ApiType.request, ApiSystem.core, ApiMethod.device_state, data = ApiDataCoreDeviceStateRequest(instanceId, ApiConfig.device_id, ApiConfig.push_token, ApiConfig.network, ApiConfig.network_type, ApiConfig.coordinates, ApiConfig.app_version, ApiConfig.sms_support, ApiConfig.imei)), timeout, responseListener)
        }

        fun pushAck(instanseId: String?, pushId: String, status: Int) {
            // No caller listener: each acknowledgement gets its own new PushAckListener for the
            // reply.
            sendRequest(ApiMessage(ApiType.request, ApiSystem.core, ApiMethod.push_ack, data = ApiDataCorePushAckRequest(instanseId, pushId, status)), PushAckListener())
        }

        fun mustUpdate(responseListener: ApiResponseListener) {
            // Built only from ApiConfig values (platform, app version and device id), read at the
            // moment of the call.
            sendRequest(ApiMessage(ApiType.request, ApiSystem.core, ApiMethod.must_update, data = ApiDataCoreMustUpdateRequest(ApiConfig.platform, ApiConfig.app_version, ApiConfig.device_id)), responseListener)
        }

        fun rcsState(instance_id: String?, rcs_status: Boolean?, rcs_app: String?, responseListener: ApiResponseListener) {
            // All three fields are nullable and forwarded unchecked into
            // ApiDataCoreUserSettingRequest, which is sent under the rcs_state method.
            sendRequest(ApiMessage(ApiType.request, ApiSystem.core, ApiMethod.rcs_state, data = ApiDataCoreUserSettingRequest(instance_id, rcs_status, rcs_app)), responseListener)
        }

        /*** Create method request ***/
        private fun getUserGetBalanceMessage(instanseId: String): ApiMessage {
            return ApiMessage(ApiType.request, ApiSystem.core, ApiMethod.user_get_balance, data = ApiDataCoreUserGetBalanceRequest(instanseId))
        }

        /*** Direct call to user get balance ***/
        fun getBalance(instanseId: String, responseListener: ApiResponseListener) {
            ignoreLog("getBalance", "method\":\"user.get_balance")
            // Balance requests turn logging off the same way auth does: an ignoreLog entry plus
            // isShowLog false.
            sendRequest(getUserGetBalanceMessage(instanseId), responseListener, false)
        }

        /*** Create method request ***/
        private fun getUserGetBalanceLinkMessage(instanseId: String): ApiMessage {
            return ApiMessage(ApiType.request, ApiSystem.core, ApiMethod.user_get_balance_link, data = ApiDataCoreUserGetBalanceRequest(instanseId))
        }

        /*** Direct call to get balance link ***/
        fun getBalanceLink(instanseId: String, responseListener: ApiResponseListener) {
            ignoreLog("getBalanceLink", "method\":\"user.get_balance_link")
            // Same pattern as getBalance, with a different method name and ignoreLog key. It
            // reuses ApiDataCoreUserGetBalanceRequest for its data.
            sendRequest(getUserGetBalanceLinkMessage(instanseId), responseListener, false)
        }

        fun sendSmsMessage(instanceId: String, messageId: String, from: String, to: String, content: String, charset: String?, date: Long, type: String?, partReference: Int? = null, partNumber: Int? = null, partTotal: Int? = null, deliveryReport: Boolean? = true, invisible: Boolean? = false, responseListener: ApiResponseListener){
            // deliveryReport defaults to true and invisible to false. partReference, partNumber
            // and partTotal are forwarded independently, so this code does not check that they are
            // set together.
            sendRequest(ApiMessage(ApiType.request, ApiSystem.messaging, ApiMethod.message_send, data = ApiDataMessagingMessageSendRequest(instanceId, messageId, from, to, content, charset, date, type, partReference, partNumber, partTotal, deliveryReport, invisible)), responseListener)
        }

        fun confirmSmsMessage(requestId: String) {
            // Answers a server request by echoing its id with type response, the same method and
            // result ok. It goes through sendNotify, so no reply is awaited. The confirm* methods
            // below follow the same pattern for their own system and method.
            sendNotify(ApiMessage(ApiType.response, ApiSystem.messaging, ApiMethod.message_send, id = requestId, result = "ok"))
        }
        fun confirmSmsMessageStatus(requestId: String) {
            sendNotify(ApiMessage(ApiType.response, ApiSystem.messaging, ApiMethod.message_status, id = requestId, result = "ok"))
        }

        fun sendRcsTextMessage(instanceId: String, messageId: String, from: String, to: String?, content: String, date: Long, type: String, contentType: String, delivery_report: String,
                               conversation_id: String?, processing_report: Boolean = true, display_report: Boolean = true, attach: String? = null, is_bot_messaging : Boolean? = false, trafficType: String? = null, recipient_list: List<String>? = null, responseListener: ApiResponseListener) {
            // Nulls fill request slots that this call leaves empty. attach is passed through as
            // given and may be null, whereas sendMediaMessage requires its attachment JSON.
            sendRequest(ApiMessage(ApiType.request, ApiSystem.msrp, ApiMethod.message_send, data = ApiDataMessagingMsrpMessageSendRequest(instanceId, messageId, from, to, content, date, type, contentType, delivery_report,
                    processing_report, display_report, attach, conversation_id, null, null, is_bot_messaging, null, recipient_list)), responseListener)
        }

        fun sendMediaMessage(instanceId: String, messageId: String, from: String, to: String?, content: String, attachJson: String, date: Long, type: String, contentType: String, delivery_report: String,
                             conversation_id: String?, processing_report: Boolean = true, display_report: Boolean = true, is_bot_messaging: Boolean? = false, recipient_list: List<String>? = null,
                             responseListener: ApiResponseListener) {
            // Builds the same msrp message_send request as sendRcsTextMessage, with attachJson
            // placed in the attachment slot.
            sendRequest(ApiMessage(ApiType.request, ApiSystem.msrp, ApiMethod.message_send, data = ApiDataMessagingMsrpMessageSendRequest(instanceId, messageId, from, to, content, date, type, contentType, delivery_report,
                processing_report, display_report, attachJson, conversation_id, null, null, is_bot_messaging, null, recipient_list)), responseListener)
        }

        fun sendRevokeMessage(instanceId: String, messageUid: String, from: String, to: String?, conversation_id: String?, responseListener: ApiResponseListener) {
            // The revoke data puts conversation_id before from and to, unlike the send requests.
            sendRequest(ApiMessage(ApiType.request, ApiSystem.msrp, ApiMethod.message_revoke, data = ApiDataMessagingMsrpMessageRevokeResponse(instanceId, messageUid, conversation_id, from, to)), responseListener)
        }

        fun confirmRcsMessage(requestId: String) {
            sendNotify(ApiMessage(ApiType.response, ApiSystem.msrp, ApiMethod.message_send, id = requestId, result = "ok"))
        }

        fun confirmGroupInfoMessage(requestId: String) {
            sendNotify(ApiMessage(ApiType.response, ApiSystem.msrp, ApiMethod.groupchat_info, id = requestId, result = "ok"))
        }

        fun confirmCapabilitiesNotifyMessage(requestId: String) {
            sendNotify(ApiMessage(ApiType.response, ApiSystem.msrp, ApiMethod.capabilities_notify, id = requestId, result = "ok"))
        }

        fun sendRcsMessageStatus(instanceId: String, messageUid: String, from: String, to: String?, status: List<ApiDataMessagingMsrpDispositionStatus>, conversation_id: String?, is_bot_messaging : Boolean? = false, responseListener: ApiResponseListener) {
            // status is a list, so one call can report several disposition statuses for the same
            // message uid. is_bot_messaging defaults to false.
            sendRequest(ApiMessage(ApiType.request, ApiSystem.msrp, ApiMethod.message_status, data = ApiDataMessagingMsrpMessageStatusRequest(instanceId, messageUid, from, to, status, conversation_id, is_bot_messaging)), responseListener)
        }

        fun confirmRcsMessageStatus(requestId: String) {
            sendNotify(ApiMessage(ApiType.response, ApiSystem.msrp, ApiMethod.message_status, id = requestId, result = "ok"))
        }

        fun confirmComposingMessageStatus(requestId: String) {
            sendNotify(ApiMessage(ApiType.response, ApiSystem.msrp, ApiMethod.message_composing, id = requestId, result = "ok"))
        }

        fun sendComposingStatus(instanceId: String, messageId: String, from: String, to: String?, status: String, refresh : Int, contentType : String, lastActive: Long, conversation_id: String?, responseListener: ApiResponseListener) {
            // All fields are forwarded as given under msrp message_composing. The reply comes back
            // to responseListener like any other request.
            sendRequest(ApiMessage(ApiType.request, ApiSystem.msrp, ApiMethod.message_composing, data = ApiDataMessagingMsrpMessageComposingRequest(instanceId, messageId, from, to, status, refresh, contentType, lastActive, conversation_id)), responseListener)
        }

        fun sendRcsCapabilitiesRequest(instanceId: String, from: String, to: String, timeout: Long? = null, noCache: Boolean? = true, responseListener: ApiResponseListener) {
            // Sent under ApiSystem.rcs rather than msrp, so without a timeout the rcs pair decides
            // it in ApiConfig. noCache defaults to true.
            sendRequest(ApiMessage(ApiType.request, ApiSystem.rcs, ApiMethod.rcs_capabilities, data = ApiDataMessagingMsrpCapabilitiesRequest(instanceId, from, to, noCache)), timeout, responseListener)
        }

        fun sendRcsCapabilitiesListRequest(instanceId: String, msisdnsList: List<String>, responseListener: ApiResponseListener) {
            // Sent under msrp. The data holds only the msisdn list.
            sendRequest(ApiMessage(ApiType.request, ApiSystem.msrp, ApiMethod.capabilities_list, data = ApiDataMessagingMsrpCapabilitiesListRequest(msisdnsList)), responseListener)
        }

        fun sendRcsSettingsRequest(instanceId: String, responseListener: ApiResponseListener) {
            sendRequest(ApiMessage(ApiType.request, ApiSystem.msrp, ApiMethod.rcs_settings, data = ApiDataMessagingMsrpSettingsRequest(instanceId)), responseListener)
        }

        fun sendBlackListAddRequest(instanceId: String, msisdn: String, type: String, responseListener: ApiResponseListener) {
            // The blacklist calls use ApiSystem.bl. Of the three, only add carries a type.
            sendRequest(ApiMessage(ApiType.request, ApiSystem.bl, ApiMethod.blacklist_add, data = ApiDataMsrpBlackListAddRequest(instanceId, msisdn, type)), responseListener)
        }

        fun sendBlackListRemoveRequest(instanceId: String, msisdn: String, responseListener: ApiResponseListener) {
            sendRequest(ApiMessage(ApiType.request, ApiSystem.bl, ApiMethod.blacklist_remove, data = ApiDataMsrpBlackListRemoveRequest(instanceId, msisdn)), responseListener)
        }

        fun sendBlackListGetListRequest(instanceId: String, responseListener: ApiResponseListener) {
            sendRequest(ApiMessage(ApiType.request, ApiSystem.bl, ApiMethod.blacklist_list, data = ApiDataMsrpBlackListListRequest(instanceId)), responseListener)
        }

        fun groupChatCreate(instance_id: String?, msisdn: String?, conversation_id: String?, subject: String?, icon_url: String?, recipient_list: List<String>, responseListener: ApiResponseListener) {
            // recipient_list is required, while the other identifiers are nullable and forwarded
            // unchecked. The remaining group chat calls below pass the same ids.
            sendRequest(ApiMessage(ApiType.request, ApiSystem.msrp, ApiMethod.groupchat_create, data = ApiDataMsrpGroupchatCreateRequest(instance_id, msisdn, conversation_id, subject, icon_url, recipient_list)), responseListener)
        }

        fun groupChatAdd(instance_id: String?, msisdn: String?, conversation_id: String?, recipient_list: List<String>, responseListener: ApiResponseListener) {
            sendRequest(ApiMessage(ApiType.request, ApiSystem.msrp, ApiMethod.groupchat_add, data = ApiDataMsrpGroupchatAddRequest(instance_id, msisdn, conversation_id, recipient_list)), responseListener)
        }

        fun groupChatLeave(instance_id: String?, msisdn: String?, conversation_id: String?, responseListener: ApiResponseListener) {
            sendRequest(ApiMessage(ApiType.request, ApiSystem.msrp, ApiMethod.groupchat_leave, data = ApiDataMsrpGroupchatLeaveRequest(instance_id, msisdn, conversation_id)), responseListener)
        }

        fun groupChatClose(instance_id: String?, msisdn: String?, conversation_id: String?, responseListener: ApiResponseListener) {
            sendRequest(ApiMessage(ApiType.request, ApiSystem.msrp, ApiMethod.groupchat_close, data = ApiDataMsrpGroupchatCloseRequest(instance_id, msisdn, conversation_id)), responseListener)
        }

        fun groupChatRemove(instance_id: String?, msisdn: String?, conversation_id: String?, recipient_list: List<String>, responseListener: ApiResponseListener) {
            sendRequest(ApiMessage(ApiType.request, ApiSystem.msrp, ApiMethod.groupchat_remove, data = ApiDataMsrpGroupchatRemoveRequest(instance_id, msisdn, conversation_id, recipient_list)), responseListener)
        }

        fun chatbotsGetBotList(start: Int = 0, limit: Int = Int.MAX_VALUE, query: String = "", withCategories: Boolean = true, withProfiles: Boolean = true, responseListener: ApiResponseListener) {
            // The defaults start at index 0 with limit Int.MAX_VALUE, so there is no practical
            // page cap, and categories and profiles are included.
            sendRequest(ApiMessage(ApiType.request, ApiSystem.msrp, ApiMethod.bot_list, data = ApiDataBotListRequest(start, limit, query, withCategories, withProfiles)), responseListener)
        }

        fun chatbotsGetBotInfo(botId: String, responseListener: ApiResponseListener) {
            sendRequest(ApiMessage(ApiType.request, ApiSystem.msrp, ApiMethod.bot_info, data = ApiDataBotInfoRequest(botId)), responseListener)
        }

        fun chatbotsGetBotsCategories(predefined: Boolean = false, responseListener: ApiResponseListener) {
            sendRequest(ApiMessage(ApiType.request, ApiSystem.msrp, ApiMethod.bot_categories, data = ApiDataBotCategoriesRequest(predefined)), responseListener)
        }

        fun virtualGetRegions(instanseId: String?, responseListener: ApiResponseListener) {
            // The virtual-number calls send under ApiSystem.virtual. The instance id is nullable
            // for regions, categories, numbers, reserve and tariff, and required for the order
            // steps.
            sendRequest(ApiMessage(ApiType.request, ApiSystem.virtual, ApiMethod.get_regions, data = ApiDataVirtualGetRegionsRequest(instanseId)), responseListener)
        }

        fun virtualGetCategories(instanseId: String?, region: String?, responseListener: ApiResponseListener) {
            sendRequest(ApiMessage(ApiType.request, ApiSystem.virtual, ApiMethod.get_categories, data = ApiDataVirtualGetCategoriesRequest(instanseId, region)), responseListener)
        }

        fun virtualGetNumbers(instanseId: String?, region: String, category: String, responseListener: ApiResponseListener) {
            sendRequest(ApiMessage(ApiType.request, ApiSystem.virtual, ApiMethod.get_numbers, data = ApiDataVirtualGetNumbersRequest(instanseId, region, category)), responseListener)
        }

        fun virtualReserveNumber(instanseId: String?, region: String, category: String, reservedMsisdn: String, responseListener: ApiResponseListener) {
            sendRequest(ApiMessage(ApiType.request, ApiSystem.virtual, ApiMethod.reserve_number, data = ApiDataVirtualReserveNumberRequest(instanseId, region, category, reservedMsisdn)), responseListener)
        }

        fun virtualGetTariff(instanseId: String?, region: String, responseListener: ApiResponseListener) {
            sendRequest(ApiMessage(ApiType.request, ApiSystem.virtual, ApiMethod.get_tariff, data = ApiDataVirtualGetTariffRequest(instanseId, region)), responseListener)
        }

        fun virtualStartOrder(instanseId: String, reserveNumber: String, bioVerificationId: String?, responseListener: ApiResponseListener) {
            // bioVerificationId may be null; it is forwarded unchecked with the reserved number.
            sendRequest(ApiMessage(ApiType.request, ApiSystem.virtual, ApiMethod.start_order, data = ApiDataVirtualStartOrderRequest(instanseId, reserveNumber, bioVerificationId)), responseListener)
        }

        fun virtualConfirmOrder(instanseId: String, orderId: String, characteristic: HashMap<String, Boolean>, responseListener: ApiResponseListener) {
            // Flattens the map into a list of CharacteristicConfirmOrder in the HashMap's
            // iteration order. That order is not defined, so entries may be sent in any order. For
            // example, {a=true, b=false} yields two entries, and an empty map sends an empty list.
            val characteristics = arrayListOf<CharacteristicConfirmOrder>()
            characteristics.run {
                val iterator = characteristic.entries.iterator()
                while(iterator.hasNext()) {
                    val item = iterator.next()
                    add(CharacteristicConfirmOrder(item.key, item.value))
                }
            }
            sendRequest(ApiMessage(ApiType.request, ApiSystem.virtual, ApiMethod.confirm_order, data = ApiDataVirtualConfirmOrderRequest(instanseId, orderId, characteristics)), responseListener)
        }

        fun virtualFinalizeOrder(instanseId: String, orderId: String, responseListener: ApiResponseListener) {
            sendRequest(ApiMessage(ApiType.request, ApiSystem.virtual, ApiMethod.finalize_order, data = ApiDataVirtualFinalizeOrderRequest(instanseId, orderId)), responseListener)
        }

        fun virtualUserSetEmail(instanseId: String, email: String, responseListener: ApiResponseListener) {
            // The email methods send under ApiSystem.core even though they carry virtual data
            // classes.
            sendRequest(ApiMessage(ApiType.request, ApiSystem.core, ApiMethod.user_set_email, data = ApiDataVirtualSetEmailRequest(instanseId, email)), responseListener)
        }

        fun virtualUserConfirmEmail(instanseId: String, code: String, codeRequestId: String, responseListener: ApiResponseListener) {
            // code and codeRequestId are both forwarded as given. Pairing them with an earlier
            // set-email call is left to the caller.
            sendRequest(ApiMessage(ApiType.request, ApiSystem.core, ApiMethod.user_confirm_email, data = ApiDataVirtualConfirmEmailRequest(instanseId, code, codeRequestId)), responseListener)
        }

        fun virtualUserGetEmail(instanseId: String, responseListener: ApiResponseListener) {
            sendRequest(ApiMessage(ApiType.request, ApiSystem.core, ApiMethod.user_get_email, data = ApiDataVirtualGetEmailRequest(instanseId)), responseListener)
        }

        fun virtualOrdersList(instanseId: String, responseListener: ApiResponseListener) {
            sendRequest(ApiMessage(ApiType.request, ApiSystem.virtual, ApiMethod.orders_list, data = ApiDataVirtualGetOrdersListRequest(instanseId)), responseListener)
        }

        fun virtualCancelOrder(instanseId: String, orderId: String, responseListener: ApiResponseListener) {
            sendRequest(ApiMessage(ApiType.request, ApiSystem.virtual, ApiMethod.cancel_order, data = ApiDataVirtualCancelOrderRequest(instanseId, orderId)), responseListener)
        }

        fun virtualRepeatOrder(instanseId: String, reservedMsisdn: String, responseListener: ApiResponseListener) {
            sendRequest(ApiMessage(ApiType.request, ApiSystem.virtual, ApiMethod.repeat_order, data = ApiDataVirtualRepeatOrderRequest(instanseId, reservedMsisdn)), responseListener)
        }

        fun virtualGetDefCodes(instanseId: String, region: String, responseListener: ApiResponseListener) {
            sendRequest(ApiMessage(ApiType.request, ApiSystem.virtual, ApiMethod.get_defcodes, data = ApiDataVirtualGetDefCodesRequest(instanseId, region)), responseListener)
        }

        fun virtualSearchNumbers(instanseId: String, region: String, categories: List<String>, mask: String, responseListener: ApiResponseListener) {
            // categories and mask are forwarded as given inside
            // ApiDataVirtualSearchNumbersRequest.
            sendRequest(ApiMessage(ApiType.request, ApiSystem.virtual, ApiMethod.search_numbers, data = ApiDataVirtualSearchNumbersRequest(instanseId, region, categories, mask)), responseListener)
        }

        fun virtualRedirectionActivate(instanseId: String, slaveMsisdn: String, orderId: String, responseListener: ApiResponseListener) {
            sendRequest(ApiMessage(ApiType.request, ApiSystem.virtual, ApiMethod.redirection_activate, data = ApiDataVirtualRedirectionActivateRequest(instanseId, slaveMsisdn, orderId)), responseListener)
        }

        fun virtualRedirectionClearError(instanseId: String, slaveMsisdn: String, responseListener: ApiResponseListener) {
            sendRequest(ApiMessage(ApiType.request, ApiSystem.virtual, ApiMethod.redirection_clear_error, data = ApiDataVirtualRedirectionClearErrorRequest(instanseId, slaveMsisdn)), responseListener)
        }

        fun spam(instanseId: String, authMsisdn: String, chatBotUri: String, spamType: String, comment: String, messages: List<String>, responseListener: ApiResponseListener) {
            // The message strings are sent as given, alongside the spam type and comment.
            sendRequest(ApiMessage(ApiType.request, ApiSystem.msrp, ApiMethod.spam, data = ApiSpamReportingRequest(instanseId, authMsisdn, chatBotUri, spamType, comment, messages)), responseListener)
        }

        private fun ignoreLog(methodName: String, ignoreExpression: String) {
            // Writes into the shared WebSocket.IGNORE_LOG_OF map under methodName. Repeated calls
            // overwrite the same key with the same value, so calling it on every request does not
            // grow the map.
            WebSocket.IGNORE_LOG_OF[methodName] = ignoreExpression
        }

        fun uploadFile(instanceId: String, accessToken: String, filepath: String, thumbnailPath: String?, mimeType: String? = null, chunksId: String?, chunkCurrent: Int?, chunksCount: Int?,
                       progressCallback: ITaskResult<Float>? = null, responseListener: Callback<ApiDataAttachment?>) {
            var isChunkedUpload = true
            // Chunked mode needs all three chunk values. If any one is null, for example chunksId
            // set but chunksCount null, the file goes as a single plain upload and the other chunk
            // values are ignored.
            if (chunksId == null || chunkCurrent == null || chunksCount == null) isChunkedUpload = false
            // If conversion returns null, the method returns after a debug log and
            // responseListener is never called, so the caller gets no failure callback.
            val filePart = convertFilePathToMultiPart(filepath, mimeType, isChunkedUpload, progressCallback) ?: run {
                UtilsLog.d(this::class.java.simpleName, "[HTTP] Error during conversion filepath: $filepath to multipart.")
                return
            }
            var thumbnailPart: MultipartBody.Part? = null
            // The thumbnail is optional; thumbnailPart stays null without a path and is passed on
            // as null.
            if (thumbnailPath != null) {
                thumbnailPart = convertThumbnailPathToMultiPart(thumbnailPath)
            }

            val hostUrl = ControllerSettings.getFileTransferUrlHost()

            // getRetrofit receives this upload's UploadProgressListener, which wraps the caller's
            // progressCallback. Host and path are read from ControllerSettings at call time.
            val retrofit = RetrofitClient.getRetrofit(hostUrl, UploadProgressListener(progressCallback))
            val path = ControllerSettings.getFileTransferUrlPath()

            var call: Call<ApiDataAttachment?>? = null
            if (isChunkedUpload) {
                // The chunk value is current/count; for example, chunkCurrent 2 and chunksCount 5
                // give 2/5. The token is sent as Bearer followed by accessToken. The !! on
                // chunksId is backed by the null check that set isChunkedUpload.
                call = retrofit.create(ApiDataHttpUploadChunkFile::class.java).uploadFile(path, instanceId, "Bearer " + accessToken, chunksId!!, "$chunkCurrent/$chunksCount", filePart, thumbnailPart)
                UtilsLog.e(this::class.java.simpleName, "[HTTP] Uploading chunked file, chunks: $chunkCurrent/$chunksCount, content-type: ${filePart.body().contentType()}")
            } else {
                call = retrofit.create(ApiDataHttpUploadFile::class.java).uploadFile(path, instanceId, "Bearer " + accessToken, filePart, thumbnailPart)
                // Only plain uploads are registered with ControllerFileDownloader, under the file
                // path. Chunked uploads are not.
                ControllerFileDownloader.addTaskToQuery(call, filepath)
                UtilsLog.e(this::class.java.simpleName, "[HTTP] Uploading file: content-type: ${filePart.body().contentType()}")
            }

            call?.let {
                // Chunked replies go straight to responseListener. Plain ones go through
                // UploadFileCallback, which also receives the file path.
                if (isChunkedUpload) it.enqueue(responseListener)
                else it.enqueue(UploadFileCallback(filepath, responseListener))
            }
        }

        fun downloadFile(fileUrl: String, isThumbnail: Boolean = false, progressCallback: ITaskResult<Float>? = null, callback: ITaskResultEx<String>) {

            val hostUrl = ControllerSettings.getFileTransferUrlHost()
            // progressCallback reaches the HTTP layer through the DownloadProgressListener given
            // to getRetrofit.
            val retrofit = RetrofitClient.getRetrofit(hostUrl, DownloadProgressListener(progressCallback))
            // fileUrl is handed to the Retrofit interface as is, against the file-transfer host.
            val call = retrofit.create(ApiDataHttpDownloadFile::class.java).downloadFile(fileUrl)

            // retry is a mutable Int holder starting at 1, handed to DownloadFileCallback so the
            // callback shares a counter it can change.
            val retry = Ref.IntRef()
            retry.element = 1

            // The call is registered under fileUrl before it is enqueued.
            ControllerFileDownloader.addTaskToQuery(call, fileUrl)

            UtilsLog.e(this::class.java.simpleName, "[HTTP] Downloading file from url: $fileUrl")
            // The result reaches callback through DownloadFileCallback, together with the
            // thumbnail flag and the url.
            call?.enqueue(DownloadFileCallback(callback, isThumbnail, retry, fileUrl))
        }

        fun getHtmlFromSite(siteUrl: String, callback: Callback<ResponseBody>) {
            val hostUrl = ControllerSettings.getFileTransferUrlHost()
            // No progress listener is given here, unlike the file transfers.
            val retrofit = RetrofitClient.getRetrofit(hostUrl)
            val call = retrofit.create(ApiDataHttpDownloadHtml::class.java).downloadHtml(siteUrl)

            // Registered under siteUrl like the downloads, and the raw ResponseBody is handed to
            // callback unchanged.
            ControllerFileDownloader.addTaskToQuery(call, siteUrl)

            UtilsLog.e(this::class.java.simpleName, "[HTTP] Load html from url: $siteUrl")
            call?.enqueue(callback)
        }

        fun getBioVerificationLink(instanceId: String, responseListener: ApiResponseListener) {
            // The data is only the instance id wrapped in ApiDataInstance, sent under
            // ApiSystem.virtual.
            sendRequest(ApiMessage(ApiType.request, ApiSystem.virtual, ApiMethod.bio_verification_link, data = ApiDataInstance(instanceId)), responseListener)
        }

        fun sendErrorReport(reportData: ReportMessageApiData, responseListener: ApiResponseListener) {
            // toRequestModel converts the report data before it is sent under the core report
            // method.
            sendRequest(ApiMessage(ApiType.request, ApiSystem.core, ApiMethod.report, data = reportData.toRequestModel()), responseListener)
        }
}
