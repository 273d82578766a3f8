/*
 * Holds the client's backend settings in one Kotlin singleton and registers which data class
 * carries each request and response of every API method. Endpoint choice goes through acsUrl,
 * which reads a debug-menu server list from SpController storage, and apiUrl, which depends on
 * ControllerAuth. Device and app facts are get() properties recomputed on every read, while
 * wsOptions, platform and sms_support are fixed once when the object initializes. getTimeout picks
 * a per-call timeout from the system and method pair. The init block feeds ApiSystemMethodConfig
 * through addLink, so those links exist only after something first reads ApiConfig.
 */
package ru.telvolin.connect.backend

import android.os.Build

import com.google.gson.Gson
import com.google.common.reflect.TypeToken

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory

import kotlin.reflect.KClass

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodConfig
import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodLinkedClass
import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodMessage
import ru.zenbeno.lib_network.websocket_api.WebSocketApiOptions
import ru.zenbeno.lib_utils.device.UtilsDevice
import ru.zenbeno.lib_utils.device.UtilsDeviceNetwork
import ru.telvolin.connect.application.App
import ru.telvolin.connect.application.AppConfig
import ru.telvolin.connect.backend.Data.ApiDataCoordinates
import ru.telvolin.connect.backend.Data.ApiDataCoreActivateRequest
import ru.telvolin.connect.backend.Data.ApiDataCoreActivateResponse
import ru.telvolin.connect.backend.Data.ApiDataCoreDeactivateRequest
import ru.telvolin.connect.backend.Data.ApiDataCoreDeactivateResponse
import ru.telvolin.connect.backend.Data.ApiDataCoreDeviceStateRequest
import ru.telvolin.connect.backend.Data.ApiDataCoreDeviceStateResponse
import ru.telvolin.connect.backend.Data.ApiDataCoreMigrateRequest
import ru.telvolin.connect.backend.Data.ApiDataCoreMustUpdateRequest
import ru.telvolin.connect.backend.Data.ApiDataCoreMustUpdateResponse
import ru.telvolin.connect.backend.Data.ApiDataCorePushAckRequest
import ru.telvolin.connect.backend.Data.ApiDataCorePushAckResponse
import ru.telvolin.connect.backend.Data.ApiDataCoreUserAuthRequest
import ru.telvolin.connect.backend.Data.ApiDataCoreUserAuthResponse
import ru.telvolin.connect.backend.Data.ApiDataCoreUserGetBalanceLinkRequest
import ru.telvolin.connect.backend.Data.ApiDataCoreUserGetBalanceLinkResponse
import ru.telvolin.connect.backend.Data.ApiDataCoreUserGetBalanceRequest
import ru.telvolin.connect.backend.Data.ApiDataCoreUserGetBalanceResponse
import ru.telvolin.connect.backend.Data.ApiDataCoreUserLinksRequest
import ru.telvolin.connect.backend.Data.ApiDataCoreUserLinksResponse
import ru.telvolin.connect.backend.Data.ApiDataCoreUserSettingRequest
import ru.telvolin.connect.backend.Data.ApiDataCoreUserSettingResponse
import ru.telvolin.connect.backend.Data.ApiDataCoreUserStateRequest
import ru.telvolin.connect.backend.Data.ApiDataCoreUserStateResponse
import ru.telvolin.connect.backend.Data.ApiDataCoreUserUpdateProfileRequest
import ru.telvolin.connect.backend.Data.ApiDataCoreUserUpdateRequest
import ru.telvolin.connect.backend.Data.ApiDataCoreUserUpdateResponse
import ru.telvolin.connect.backend.Data.ApiDataMessagingMessageSendRequest
import ru.telvolin.connect.backend.Data.ApiDataMessagingMessageSendResponse
import ru.telvolin.connect.backend.Data.ApiDataMessagingMessageStatusRequest
import ru.telvolin.connect.backend.Data.ApiDataMessagingMessageStatusResponse
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpCapabilitiesListRequest
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpCapabilitiesListResponse
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpCapabilitiesNotifyResponse
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpCapabilitiesRequest
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpCapabilitiesResponse
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpMessageComposingRequest
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpMessageComposingResponse
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpMessageRevokeRequest
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpMessageRevokeResponse
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpMessageSendRequest
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpMessageSendResponse
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpMessageStatusRequest
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpMessageStatusResponse
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpSettingsRequest
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpSettingsResponse
import ru.telvolin.connect.backend.Data.ApiDataMsrpBlackListAddRequest
import ru.telvolin.connect.backend.Data.ApiDataMsrpBlackListAddResponse
import ru.telvolin.connect.backend.Data.ApiDataMsrpBlackListListRequest
import ru.telvolin.connect.backend.Data.ApiDataMsrpBlackListListResponse
import ru.telvolin.connect.backend.Data.ApiDataMsrpBlackListRemoveRequest
import ru.telvolin.connect.backend.Data.ApiDataMsrpBlackListRemoveResponse
import ru.telvolin.connect.backend.Data.ApiDataMsrpGroupInfoRequest
import ru.telvolin.connect.backend.Data.ApiDataMsrpGroupInfoResponse
import ru.telvolin.connect.backend.Data.ApiDataMsrpGroupchatAddRequest
import ru.telvolin.connect.backend.Data.ApiDataMsrpGroupchatAddResponse
import ru.telvolin.connect.backend.Data.ApiDataMsrpGroupchatCloseRequest
import ru.telvolin.connect.backend.Data.ApiDataMsrpGroupchatCloseResponse
import ru.telvolin.connect.backend.Data.ApiDataMsrpGroupchatCreateRequest
import ru.telvolin.connect.backend.Data.ApiDataMsrpGroupchatCreateResponse
import ru.telvolin.connect.backend.Data.ApiDataMsrpGroupchatLeaveRequest
import ru.telvolin.connect.backend.Data.ApiDataMsrpGroupchatLeaveResponse
import ru.telvolin.connect.backend.Data.ApiDataMsrpGroupchatRemoveRequest
import ru.telvolin.connect.backend.Data.ApiDataMsrpGroupchatRemoveResponse
import ru.telvolin.connect.backend.Data.ApiDataReportMessageRequest
import ru.telvolin.connect.backend.Data.ApiDataReportMessageResponse
import ru.telvolin.connect.backend.Data.ApiDataSetupServicesRequest
import ru.telvolin.connect.backend.Data.ApiDataSetupServicesResponse
import ru.telvolin.connect.backend.Data.ApiSpamReportingRequest
import ru.telvolin.connect.backend.Data.ApiSpamReportingResponse
import ru.telvolin.connect.backend.Data.chatbots.ApiDataBotCategoriesRequest
import ru.telvolin.connect.backend.Data.chatbots.ApiDataBotCategoriesResponse
import ru.telvolin.connect.backend.Data.chatbots.ApiDataBotInfoRequest
import ru.telvolin.connect.backend.Data.chatbots.ApiDataBotInfoResponse
import ru.telvolin.connect.backend.Data.chatbots.ApiDataBotListRequest
import ru.telvolin.connect.backend.Data.chatbots.ApiDataBotListResponse
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualCancelOrderRequest
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualConfirmEmailRequest
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualConfirmEmailResponse
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetCategoriesRequest
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetCategoriesResponse
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetEmailRequest
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetEmailResponse
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetNumbersRequest
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetNumbersResponse
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetOrdersListRequest
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetOrdersListResponse
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetRegionsRequest
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetRegionsResponse
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetTariffRequest
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetTariffResponse
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualReserveNumberRequest
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualReserveNumberResponse
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualSetEmailRequest
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualSetEmailResponse
import ru.telvolin.connect.backend.Data.virt.biometry.ApiDataVirtualGetBioLikResponse
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualCancelOrderResponse
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualConfirmOrderRequest
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualConfirmOrderResponse
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualFinalizeOrderRequest
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualFinalizeOrderResponse
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualRepeatOrderRequest
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualRepeatOrderResponse
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualStartOrderRequest
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualStartOrderResponse
import ru.telvolin.connect.backend.Data.virt.redirection.ApiDataVirtualRedirectionActivateRequest
import ru.telvolin.connect.backend.Data.virt.redirection.ApiDataVirtualRedirectionActivateResponse
import ru.telvolin.connect.backend.Data.virt.redirection.ApiDataVirtualRedirectionClearErrorRequest
import ru.telvolin.connect.backend.Data.virt.redirection.ApiDataVirtualRedirectionClearErrorResponse
import ru.telvolin.connect.backend.Data.virt.search.ApiDataVirtualGetDefCodesRequest
import ru.telvolin.connect.backend.Data.virt.search.ApiDataVirtualGetDefCodesResponse
import ru.telvolin.connect.backend.Data.virt.search.ApiDataVirtualSearchNumbersRequest
import ru.telvolin.connect.backend.Data.virt.search.ApiDataVirtualSearchNumbersResponse
import ru.telvolin.connect.helpers.HelperPermissions
import ru.telvolin.connect.logic.controllers.ControllerApi
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.debugmenu.DebugView
import ru.telvolin.connect.utils.SpController

/**
 * As a Kotlin object, its property initializers and then the init block run once, top to bottom,
 * on first access. App must already supply a context at that moment, because sp calls
 * App.getContext() while it is being built.
 */
object ApiConfig {
    /**
     * These endpoints are private, so callers outside the object reach them only through its
     * getters; acsUrl uses PROD_WS_API as its fallback when the debug menu has no selected server.
     */
    private const val DEV2_WS_API = "wss://sandbox.example/deploy/v2/acs"
    private const val PROD_WS_API = "wss://gateway.example/v2/acs"
    private const val PREPROD_WS_API = "wss://gateway.example/stage/acs"

    private const val ACS_TEST_API = "wss://gateway.example/stage2/acs"
    private const val RCS_TEST_ACS = "wss://gateway.example/rcs/acs"
    private const val RCS_TEST_WSAPI = "wss://gateway.example/rcs/api"
    /**
     * Built once during object initialization and reused by every later read of selectedServer, so
     * each acsUrl lookup reads the current stored value rather than a copy cached here.
     */
    private val sp = SpController(App.getContext())

    // ===============================================================================================
    //  Настройки (только для дебага)
    // ===============================================================================================
    private const val DEBUG_LOCAL_WS_API = "wss://10.192.168.141:8888/v2/acs"
    /**
     * Returned by apiUrl whenever ControllerAuth.isAuth() reports false.
     */
    private const val DEBUG_LOCAL_WS_API_2 = "192.168.39.11:8888/v2/acs"
    /**
     * Three public error-presentation kinds kept as plain strings, so any code comparing against
     * them must use these exact values.
     */
    const val ERROR_TYPE_NONE = "none"
    const val ERROR_TYPE_TOAST = "toast"
    const val ERROR_TYPE_ALERT = "alert"


    /**
     * Public error code strings for other code to match against server or client errors;
     * ERROR_CODE_TIMEOUT has no ERROR_ prefix, so the four cannot be told apart from other codes
     * by a shared prefix.
     */
    const val ERROR_CODE_TIMEOUT = "TIMEOUT"
    const val ERROR_CODE_UNAUTHORIZED = "UNAUTHORIZED"
    const val ERROR_CODE_INVALID_DEVICE_TOKEN = "ERROR_INVALID_DEVICE_TOKEN"
    const val ERROR_CODE_INVALID_ACCESS_TOKEN = "ERROR_INVALID_ACCESS_TOKEN"

    /**
     * Mutable and shared by every caller of the singleton; it stays null until some other code
     * assigns it.
     */
    var push_token: String? = null

    /**
     * Fixed per-purpose timeouts, separate from getTimeout, and expressed in the same unit as
     * defTimeout.
     */
    const val CAPABILITY_REQUEST_TIMEOUT = 5000L
    const val WS_NETWORK_CHANGE_REQUEST_TIMEOUT = 5000L

    /**
     * Retry spacing and try limit for media message sends are read by other code; nothing in this
     * object enforces them.
     */
    const val MEDIA_MESSAGE_SEND_RETRY_TIMEOUT = 5000L
    const val MEDIA_MESSAGE_SEND_MAX_TRY_COUNT = 5

    /**
     * FILE_TRANSFER_DEFAULT_URL is exactly FILE_TRANSFER_DEFAULT_URL_HOST followed by
     * FILE_TRANSFER_DEFAULT_URL_PATH, so a change to one of the three needs the matching change in
     * the others to keep them consistent.
     */
    const val FILE_TRANSFER_DEFAULT_URL = "https://gateway.example/rcs/upload"
    const val FILE_TRANSFER_DEFAULT_URL_HOST = "https://gateway.example/"
    const val FILE_TRANSFER_DEFAULT_URL_PATH = "rcs/upload"

    /**
     * Fallback for every branch of getTimeout, including any ApiSystem that has no branch of its
     * own there.
     */
    private const val defTimeout = 30000L
    /**
     * Shared, mutable and null until set elsewhere; every reader of ApiConfig sees the last value
     * written.
     */
    var coordinates: ApiDataCoordinates? = null

    /**
     * Has a getter, so the id is asked of App on each read instead of being stored when the object
     * initializes.
     */
    val device_id: String get() = App.getAppInstanceId()

    /**
     * Appends the letter a to whatever App.getAppVersion() returns; for example a version of 4.2.0
     * becomes 4.2.0a.
     */
    val app_version: String get() = "${App.getAppVersion()}a"
    /**
     * These four getters call UtilsDevice or UtilsDeviceNetwork on every read and cache nothing
     * here, so two reads can return different values.
     */
    val vendor: String get() = UtilsDevice.deviceBrand
    val model: String get() = UtilsDevice.deviceModel
    val network: String get() = UtilsDeviceNetwork.getNetworkClass(App.getContext())
    val network_type: String get() = UtilsDeviceNetwork.getNetworkName(App.getContext())
    /**
     * Yields a value only when both hold: the OS is API level 28 (P) or lower, and the phone-state
     * permission is granted; it then asks for slot 0. On API 29, or without the permission, it is
     * null.
     */
    val imei: String? get() = if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) && (HelperPermissions.hasPhoneStatePermission(App.getContext()))) UtilsDevice.getIMEI(App.getContext(), 0) else null
    /**
     * Chosen on every read from the current auth state: an authorized session uses the address
     * held by ControllerAuth, and any other state falls to the local debug constant.
     */
    val apiUrl: String get() =
        when {
            ControllerAuth.isAuth() -> ControllerAuth.getWSApi()
            else -> DEBUG_LOCAL_WS_API_2
        }
    /**
     * The server chosen in the debug menu when one is set, else PROD_WS_API.
     */
    val acsUrl: String get() = selectedServer?.path ?: PROD_WS_API

    /**
     * Two-level lookup: first by system, then by method within it. For example, (core,
     * user_migrate) gives 300000 and (messaging, message_send) gives 60000, but (msrp,
     * message_send) gives defTimeout (30000), because msrp has no branch and drops to the outer
     * else. The same method name can therefore get different timeouts under different systems.
     */
    fun getTimeout(system: ApiSystem, method: ApiMethod): Long {
        return when (system) {
            ApiSystem.core -> when (method) {
                // Core methods with their own timeouts; any other core method gets defTimeout.
                ApiMethod.user_auth -> 15000L
                ApiMethod.activate -> 90000L
                ApiMethod.user_update -> 60000L
                ApiMethod.user_migrate -> 300000L
                else -> defTimeout
            }
            ApiSystem.messaging -> when (method) {
                // Only message_send is raised for the messaging system; the same method under msrp
                // is not covered here.
                ApiMethod.message_send -> 60000L
                else -> defTimeout
            }
            ApiSystem.virtual -> when (method) {
                // The three order-flow steps share the longest timeout, equal to user_migrate's;
                // other virtual methods fall back to defTimeout.
                ApiMethod.start_order -> 300000L
                ApiMethod.confirm_order -> 300000L
                ApiMethod.finalize_order -> 300000L
                else -> defTimeout
            }
            else -> defTimeout
        }
    }

    // ===============================================================================================
    //  Настройки сервера
    // ===============================================================================================

    val push_env = "AND_MTS"

    /**
     * Plain val properties such as this one and wsOptions are set once when the object
     * initializes, unlike the get() properties above that are recomputed on each read.
     */
    val platform = "android"
    /**
     * Built once for the WebSocket layer: the parser turns each raw message string through
     * ApiMessage.Builder.fromMessageString and casts the result with as, so a result that is not
     * an ApiSystemMethodMessage throws ClassCastException. ControllerApi receives both status and
     * message callbacks. TLS uses the platform default socket factory and hostname verifier.
     */
    val wsOptions = WebSocketApiOptions(
        messageParser = { msg -> ApiMessage.Builder.fromMessageString(msg) as ApiSystemMethodMessage<*, *, *> },
        statusListener = ControllerApi,
        messageListener = ControllerApi,
        ssl = SSLSocketFactory.getDefault() as SSLSocketFactory,
        verifier = HttpsURLConnection.getDefaultHostnameVerifier()
    )

    // Сервер разработки, выбранный в дебаг-меню
    private val selectedServer: DebugView.Server?
        get() {
            // A new Gson instance and a fresh parse happen on every read, so a server chosen in
            // the debug menu takes effect on the next acsUrl access without a restart.
            val gson = Gson()
            // Reads the JSON list of debug servers that the debug menu stores under
            // DebugView.DEBUG_SERVERS_KEY.
            val serversStr = sp.getString(DebugView.DEBUG_SERVERS_KEY, "")
            var selectedServer: DebugView.Server? = null
            // When nothing is stored, or only whitespace, parsing is skipped and the getter
            // returns null, which sends acsUrl to its fallback.
            if (serversStr.isNotBlank()) {
                // The anonymous TypeToken subclass keeps the generic List<DebugView.Server> type
                // that erasure would otherwise lose, so Gson builds Server objects rather than
                // plain maps. Malformed JSON makes fromJson throw, and nothing in this getter
                // catches it.
                val servers = gson.fromJson(
                    serversStr,
                    object : TypeToken<List<DebugView.Server>>() {}.type
                ) as List<DebugView.Server>
                // find returns the first entry flagged as selected, so if several are flagged, the
                // earliest in stored order wins; if none is flagged, the result stays null.
                servers.find { it.isSelected }?.let {
                    selectedServer = it
                }
            }
            return selectedServer
        }

    /**
     * Evaluated once at object initialization, so later changes behind
     * AppConfig.Featuers.isCanUseVirtualNumber() are not seen through this property; it is
     * declared nullable.
     */
    val sms_support: Boolean? = AppConfig.Featuers.isCanUseVirtualNumber()

    /**
     * Runs after every property initializer above and only once, on first access of ApiConfig, so
     * code that depends on these links must touch ApiConfig first. Links are keyed by type, system
     * and method together, which lets the same method name point to different classes under
     * different systems.
     */
    init {
        addLink(ApiType.request, ApiSystem.core, ApiMethod.activate, ApiDataCoreActivateRequest::class)
        addLink(ApiType.response, ApiSystem.core, ApiMethod.activate, ApiDataCoreActivateResponse::class)

        addLink(ApiType.request, ApiSystem.core, ApiMethod.user_auth, ApiDataCoreUserAuthRequest::class)
        addLink(ApiType.response, ApiSystem.core, ApiMethod.user_auth, ApiDataCoreUserAuthResponse::class)

        addLink(ApiType.request, ApiSystem.core, ApiMethod.user_update_profile, ApiDataCoreUserUpdateProfileRequest::class)
        // user_update_profile and user_update have different request classes but share one
        // response class.
        addLink(ApiType.response, ApiSystem.core, ApiMethod.user_update_profile, ApiDataCoreUserUpdateResponse::class)

        addLink(ApiType.request, ApiSystem.core, ApiMethod.user_update, ApiDataCoreUserUpdateRequest::class)
        addLink(ApiType.response, ApiSystem.core, ApiMethod.user_update, ApiDataCoreUserUpdateResponse::class)

        addLink(ApiType.request, ApiSystem.core, ApiMethod.user_state, ApiDataCoreUserStateRequest::class)
        addLink(ApiType.response, ApiSystem.core, ApiMethod.user_state, ApiDataCoreUserStateResponse::class)

        addLink(ApiType.request, ApiSystem.core, ApiMethod.deactivate, ApiDataCoreDeactivateRequest::class)
        addLink(ApiType.response, ApiSystem.core, ApiMethod.deactivate, ApiDataCoreDeactivateResponse::class)

        addLink(ApiType.request, ApiSystem.core, ApiMethod.user_migrate, ApiDataCoreMigrateRequest::class)
        // user_migrate reuses the activate response class, so a change to
        // ApiDataCoreActivateResponse affects both methods.
        addLink(ApiType.response, ApiSystem.core, ApiMethod.user_migrate, ApiDataCoreActivateResponse::class)

        addLink(ApiType.request, ApiSystem.core, ApiMethod.user_links, ApiDataCoreUserLinksRequest::class)
        addLink(ApiType.response, ApiSystem.core, ApiMethod.user_links, ApiDataCoreUserLinksResponse::class)


        // These email methods are registered under the core system even though their data classes
        // come from the virt package.
        addLink(ApiType.request, ApiSystem.core, ApiMethod.user_set_email, ApiDataVirtualSetEmailRequest::class)
        addLink(ApiType.response, ApiSystem.core, ApiMethod.user_set_email, ApiDataVirtualSetEmailResponse::class)

        addLink(ApiType.request, ApiSystem.core, ApiMethod.user_confirm_email, ApiDataVirtualConfirmEmailRequest::class)
        addLink(ApiType.response, ApiSystem.core, ApiMethod.user_confirm_email, ApiDataVirtualConfirmEmailResponse::class)

        addLink(ApiType.request, ApiSystem.core, ApiMethod.user_get_email, ApiDataVirtualGetEmailRequest::class)
        addLink(ApiType.response, ApiSystem.core, ApiMethod.user_get_email, ApiDataVirtualGetEmailResponse::class)

        addLink(ApiType.request, ApiSystem.core, ApiMethod.user_setup_services, ApiDataSetupServicesRequest::class)
        addLink(ApiType.response, ApiSystem.core, ApiMethod.user_setup_services, ApiDataSetupServicesResponse::class)

        addLink(ApiType.request, ApiSystem.core, ApiMethod.user_get_balance, ApiDataCoreUserGetBalanceRequest::class)
        addLink(ApiType.response, ApiSystem.core, ApiMethod.user_get_balance, ApiDataCoreUserGetBalanceResponse::class)

        addLink(ApiType.request, ApiSystem.core, ApiMethod.user_get_balance_link, ApiDataCoreUserGetBalanceLinkRequest::class)
        addLink(ApiType.response, ApiSystem.core, ApiMethod.user_get_balance_link, ApiDataCoreUserGetBalanceLinkResponse::class)

        addLink(ApiType.request, ApiSystem.core, ApiMethod.device_state, ApiDataCoreDeviceStateRequest::class)
        addLink(ApiType.response, ApiSystem.core, ApiMethod.device_state, ApiDataCoreDeviceStateResponse::class)

        addLink(ApiType.request, ApiSystem.core, ApiMethod.push_ack, ApiDataCorePushAckRequest::class)
        addLink(ApiType.response, ApiSystem.core, ApiMethod.push_ack, ApiDataCorePushAckResponse::class)

        addLink(ApiType.request, ApiSystem.core, ApiMethod.must_update, ApiDataCoreMustUpdateRequest::class)
        addLink(ApiType.response, ApiSystem.core, ApiMethod.must_update, ApiDataCoreMustUpdateResponse::class)

        addLink(ApiType.request, ApiSystem.core, ApiMethod.rcs_state, ApiDataCoreUserSettingRequest::class)
        addLink(ApiType.response, ApiSystem.core, ApiMethod.rcs_state, ApiDataCoreUserSettingResponse::class)

        // message_send and message_status appear under both messaging and msrp with different
        // classes; the system part of the key is what keeps them apart.
        addLink(ApiType.request, ApiSystem.messaging, ApiMethod.message_send, ApiDataMessagingMessageSendRequest::class)
        addLink(ApiType.response, ApiSystem.messaging, ApiMethod.message_send, ApiDataMessagingMessageSendResponse::class)

        addLink(ApiType.request, ApiSystem.messaging, ApiMethod.message_status, ApiDataMessagingMessageStatusRequest::class)
        addLink(ApiType.response, ApiSystem.messaging, ApiMethod.message_status, ApiDataMessagingMessageStatusResponse::class)

        addLink(ApiType.request, ApiSystem.msrp, ApiMethod.message_send, ApiDataMessagingMsrpMessageSendRequest::class)
        addLink(ApiType.response, ApiSystem.msrp, ApiMethod.message_send, ApiDataMessagingMsrpMessageSendResponse::class)

        addLink(ApiType.request, ApiSystem.msrp, ApiMethod.message_status, ApiDataMessagingMsrpMessageStatusRequest::class)
        addLink(ApiType.response, ApiSystem.msrp, ApiMethod.message_status, ApiDataMessagingMsrpMessageStatusResponse::class)

        addLink(ApiType.request, ApiSystem.msrp, ApiMethod.message_composing, ApiDataMessagingMsrpMessageComposingRequest::class)
        addLink(ApiType.response, ApiSystem.msrp, ApiMethod.message_composing, ApiDataMessagingMsrpMessageComposingResponse::class)

        addLink(ApiType.request, ApiSystem.msrp, ApiMethod.message_revoke, ApiDataMessagingMsrpMessageRevokeRequest::class)
        addLink(ApiType.response, ApiSystem.msrp, ApiMethod.message_revoke, ApiDataMessagingMsrpMessageRevokeResponse::class)

        // rcs_capabilities is the one method in this list registered under ApiSystem.rcs.
        addLink(ApiType.request, ApiSystem.rcs, ApiMethod.rcs_capabilities, ApiDataMessagingMsrpCapabilitiesRequest::class)
        addLink(ApiType.response, ApiSystem.rcs, ApiMethod.rcs_capabilities, ApiDataMessagingMsrpCapabilitiesResponse::class)

        addLink(ApiType.request, ApiSystem.msrp, ApiMethod.capabilities_list, ApiDataMessagingMsrpCapabilitiesListRequest::class)
        addLink(ApiType.response, ApiSystem.msrp, ApiMethod.capabilities_list, ApiDataMessagingMsrpCapabilitiesListResponse::class)

        addLink(ApiType.request, ApiSystem.msrp, ApiMethod.rcs_settings, ApiDataMessagingMsrpSettingsRequest::class)
        addLink(ApiType.response, ApiSystem.msrp, ApiMethod.rcs_settings, ApiDataMessagingMsrpSettingsResponse::class)

        addLink(ApiType.request, ApiSystem.msrp, ApiMethod.capabilities_notify, ApiDataMessagingMsrpCapabilitiesNotifyResponse::class)

        // Blacklist operations live under their own bl system, each with a request and response
        // pair.
        addLink(ApiType.request, ApiSystem.bl, ApiMethod.blacklist_add, ApiDataMsrpBlackListAddRequest::class)
        addLink(ApiType.response, ApiSystem.bl, ApiMethod.blacklist_add, ApiDataMsrpBlackListAddResponse::class)

        addLink(ApiType.request, ApiSystem.bl, ApiMethod.blacklist_remove, ApiDataMsrpBlackListRemoveRequest::class)
        addLink(ApiType.response, ApiSystem.bl, ApiMethod.blacklist_remove, ApiDataMsrpBlackListRemoveResponse::class)

        addLink(ApiType.request, ApiSystem.bl, ApiMethod.blacklist_list, ApiDataMsrpBlackListListRequest::class)
        addLink(ApiType.response, ApiSystem.bl, ApiMethod.blacklist_list, ApiDataMsrpBlackListListResponse::class)



        // Group chat management is registered under msrp, alongside message handling.
        addLink(ApiType.request, ApiSystem.msrp, ApiMethod.groupchat_create, ApiDataMsrpGroupchatCreateRequest::class)
        addLink(ApiType.response, ApiSystem.msrp, ApiMethod.groupchat_create, ApiDataMsrpGroupchatCreateResponse::class)

        addLink(ApiType.request, ApiSystem.msrp, ApiMethod.groupchat_add, ApiDataMsrpGroupchatAddRequest::class)
        addLink(ApiType.response, ApiSystem.msrp, ApiMethod.groupchat_add, ApiDataMsrpGroupchatAddResponse::class)

        addLink(ApiType.request, ApiSystem.msrp, ApiMethod.groupchat_leave, ApiDataMsrpGroupchatLeaveRequest::class)
        addLink(ApiType.response, ApiSystem.msrp, ApiMethod.groupchat_leave, ApiDataMsrpGroupchatLeaveResponse::class)

        addLink(ApiType.request, ApiSystem.msrp, ApiMethod.groupchat_close, ApiDataMsrpGroupchatCloseRequest::class)
        addLink(ApiType.response, ApiSystem.msrp, ApiMethod.groupchat_close, ApiDataMsrpGroupchatCloseResponse::class)

        addLink(ApiType.request, ApiSystem.msrp, ApiMethod.groupchat_remove, ApiDataMsrpGroupchatRemoveRequest::class)
        addLink(ApiType.response, ApiSystem.msrp, ApiMethod.groupchat_remove, ApiDataMsrpGroupchatRemoveResponse::class)

        addLink(ApiType.request, ApiSystem.msrp, ApiMethod.groupchat_info, ApiDataMsrpGroupInfoRequest::class)
        addLink(ApiType.response, ApiSystem.msrp, ApiMethod.groupchat_info, ApiDataMsrpGroupInfoResponse::class)

        // Chatbot list, info and categories are also registered under msrp, using classes from the
        // chatbots package.
        addLink(ApiType.request, ApiSystem.msrp, ApiMethod.bot_list, ApiDataBotListRequest::class)
        addLink(ApiType.response, ApiSystem.msrp, ApiMethod.bot_list, ApiDataBotListResponse::class)

        addLink(ApiType.request, ApiSystem.msrp, ApiMethod.bot_info, ApiDataBotInfoRequest::class)
        addLink(ApiType.response, ApiSystem.msrp, ApiMethod.bot_info, ApiDataBotInfoResponse::class)

        addLink(ApiType.request, ApiSystem.msrp, ApiMethod.bot_categories, ApiDataBotCategoriesRequest::class)
        addLink(ApiType.response, ApiSystem.msrp, ApiMethod.bot_categories, ApiDataBotCategoriesResponse::class)

        // Virtual-number catalogue and ordering methods; start_order, confirm_order and
        // finalize_order below are the ones given long timeouts in getTimeout.
        addLink(ApiType.request, ApiSystem.virtual, ApiMethod.get_regions, ApiDataVirtualGetRegionsRequest::class)
        addLink(ApiType.response, ApiSystem.virtual, ApiMethod.get_regions, ApiDataVirtualGetRegionsResponse::class)

        addLink(ApiType.request, ApiSystem.virtual, ApiMethod.get_categories, ApiDataVirtualGetCategoriesRequest::class)
        addLink(ApiType.response, ApiSystem.virtual, ApiMethod.get_categories, ApiDataVirtualGetCategoriesResponse::class)

        addLink(ApiType.request, ApiSystem.virtual, ApiMethod.get_numbers, ApiDataVirtualGetNumbersRequest::class)
        addLink(ApiType.response, ApiSystem.virtual, ApiMethod.get_numbers, ApiDataVirtualGetNumbersResponse::class)

        addLink(ApiType.request, ApiSystem.virtual, ApiMethod.reserve_number, ApiDataVirtualReserveNumberRequest::class)
        addLink(ApiType.response, ApiSystem.virtual, ApiMethod.reserve_number, ApiDataVirtualReserveNumberResponse::class)

        addLink(ApiType.request, ApiSystem.virtual, ApiMethod.get_tariff, ApiDataVirtualGetTariffRequest::class)
        addLink(ApiType.response, ApiSystem.virtual, ApiMethod.get_tariff, ApiDataVirtualGetTariffResponse::class)

        // The order flow is split across start, confirm and finalize calls, each with its own
        // request and response class from the contract package.
        addLink(ApiType.request, ApiSystem.virtual, ApiMethod.start_order, ApiDataVirtualStartOrderRequest::class)
        addLink(ApiType.response, ApiSystem.virtual, ApiMethod.start_order, ApiDataVirtualStartOrderResponse::class)

        addLink(ApiType.request, ApiSystem.virtual, ApiMethod.confirm_order, ApiDataVirtualConfirmOrderRequest::class)
        addLink(ApiType.response, ApiSystem.virtual, ApiMethod.confirm_order, ApiDataVirtualConfirmOrderResponse::class)

        addLink(ApiType.request, ApiSystem.virtual, ApiMethod.finalize_order, ApiDataVirtualFinalizeOrderRequest::class)
        addLink(ApiType.response, ApiSystem.virtual, ApiMethod.finalize_order, ApiDataVirtualFinalizeOrderResponse::class)

        addLink(ApiType.request, ApiSystem.virtual, ApiMethod.orders_list, ApiDataVirtualGetOrdersListRequest::class)
        addLink(ApiType.response, ApiSystem.virtual, ApiMethod.orders_list, ApiDataVirtualGetOrdersListResponse::class)

        addLink(ApiType.request, ApiSystem.virtual, ApiMethod.cancel_order, ApiDataVirtualCancelOrderRequest::class)
        addLink(ApiType.response, ApiSystem.virtual, ApiMethod.cancel_order, ApiDataVirtualCancelOrderResponse::class)

        addLink(ApiType.request, ApiSystem.virtual, ApiMethod.repeat_order, ApiDataVirtualRepeatOrderRequest::class)
        addLink(ApiType.response, ApiSystem.virtual, ApiMethod.repeat_order, ApiDataVirtualRepeatOrderResponse::class)

        // Number search and def-code lookup use classes from the search package under the same
        // virtual system.
        addLink(ApiType.request, ApiSystem.virtual, ApiMethod.search_numbers, ApiDataVirtualSearchNumbersRequest::class)
        addLink(ApiType.response, ApiSystem.virtual, ApiMethod.search_numbers, ApiDataVirtualSearchNumbersResponse::class)

        addLink(ApiType.request, ApiSystem.virtual, ApiMethod.get_defcodes, ApiDataVirtualGetDefCodesRequest::class)
        addLink(ApiType.response, ApiSystem.virtual, ApiMethod.get_defcodes, ApiDataVirtualGetDefCodesResponse::class)

        addLink(ApiType.request, ApiSystem.virtual, ApiMethod.redirection_activate, ApiDataVirtualRedirectionActivateRequest::class)
        addLink(ApiType.response, ApiSystem.virtual, ApiMethod.redirection_activate, ApiDataVirtualRedirectionActivateResponse::class)

        addLink(ApiType.response, ApiSystem.virtual, ApiMethod.redirection_activate, ApiDataVirtualRedirectionActivateRequest::class)
        addLink(ApiType.response, ApiSystem.virtual, ApiMethod.redirection_activate, ApiDataVirtualRedirectionActivateResponse::class)

        addLink(ApiType.response, ApiSystem.virtual, ApiMethod.redirection_clear_error, ApiDataVirtualRedirectionClearErrorRequest::class)
        addLink(ApiType.response, ApiSystem.virtual, ApiMethod.redirection_clear_error, ApiDataVirtualRedirectionClearErrorResponse::class)

        addLink(ApiType.response, ApiSystem.virtual, ApiMethod.bio_verification_link, ApiDataVirtualGetBioLikResponse::class)

        // Spam reporting is registered under msrp, while the message report below uses core, so
        // the two go through different system keys.
        addLink(ApiType.request, ApiSystem.msrp, ApiMethod.spam, ApiSpamReportingRequest::class)
        addLink(ApiType.response, ApiSystem.msrp, ApiMethod.spam, ApiSpamReportingResponse::class)

        addLink(ApiType.request, ApiSystem.core, ApiMethod.report, ApiDataReportMessageRequest::class)
        addLink(ApiType.response, ApiSystem.core, ApiMethod.report, ApiDataReportMessageResponse::class)
    }

    /**
     * Packs the four values into one ApiSystemMethodLinkedClass and hands it to the shared
     * ApiSystemMethodConfig registry. Being private, it is called only from this object's init
     * block.
     */
    private fun addLink(type: ApiType, system: ApiSystem, method: ApiMethod, dataClass: KClass<*>) {
        ApiSystemMethodConfig.addLink(
            ApiSystemMethodLinkedClass(type, system, method, dataClass)
        )
    }
}
