/*
 * Reads and writes per-user settings that live as fields on the auth profiles held by
 * ControllerAuth, and derives from them whether incoming traffic may be accepted and media loaded
 * automatically. Almost every getter first checks ControllerAuth.isAuth() and falls back to a
 * fixed default when the user is not authenticated, the profile is missing or the field is unset.
 * Most setters only change the in-memory profile; only the incoming and Wi-Fi-only setters call
 * ControllerAuth.save(), and the single-profile ones then push the new state to the server through
 * sendStatus(). The request helpers at the end wrap ControllerApi calls and turn server errors
 * into a null result for the caller.
 */
package ru.telvolin.connect.logic.controllers

import android.net.Uri
import ru.tormevex.utils.device.UtilDeviceNetwork
import ru.zenbeno.lib_async.interfaces.ITaskResult
import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.telvolin.connect.application.tools.AppLaunchCounter
import ru.telvolin.connect.auth.AuthWalkFunc
import ru.telvolin.connect.auth.Data.AuthProfile
import ru.telvolin.connect.backend.Data.ApiDataCoreUserSettingResponse
import ru.telvolin.connect.backend.Data.ApiDataCoreUserStateResponse
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpSettingsResponse
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.screens.settings_memory.model.RcsSettingsModel
import ru.telvolin.connect.screens.settings_memory.view_holder.SettingsMemoryCheckboxDialogVH

object ControllerSettings {

    // --- Входящие сообщения ----------------------------------------------------------------------
    @JvmOverloads
    fun isIncoming(instanceId: String? = null): Boolean {
        // A null instanceId is passed to getProfile unchanged, so which profile is read depends on
        // ControllerAuth; a missing profile or an unauthenticated user both read as false.
        return if (ControllerAuth.isAuth()) {
            ControllerAuth.getProfile(instanceId)?.incoming ?: false
        } else
            false
    }

    @JvmOverloads
    fun isIncomingByMsisdn(msisdn: String? = null): Boolean {
        return if (ControllerAuth.isAuth()) {
            ControllerAuth.getProfileByMsisdn(msisdn)?.incoming ?: false
        } else
            false
    }

    @JvmOverloads
    fun setIncoming(incoming: Boolean, instanceId: String? = null) {
        // Order matters: the profile is changed, then persisted, then reported. sendStatus() reads
        // isIncoming()/isWiFiOnly() without an instance id, so it reports the values of whichever
        // profile getProfile(null) returns.
        if (ControllerAuth.isAuth()) {
            ControllerAuth.getProfile(instanceId)?.incoming = incoming
            ControllerAuth.save()
            sendStatus()
        }
    }

    fun setIncomingAll(incoming: Boolean) {
        // Applies the flag to every profile forAll visits and saves once afterwards; unlike
        // setIncoming it sends no status to the server.
        if (ControllerAuth.isAuth()) {
            ControllerAuth.forAll(object : AuthWalkFunc {
                override fun iterate(profile: AuthProfile) {
                    profile.incoming = incoming
                }
            })
            ControllerAuth.save()
        }
    }

    @JvmOverloads
    fun isWiFiOnly(instanceId: String? = null): Boolean {
        return if (ControllerAuth.isAuth()) {
            ControllerAuth.getProfile(instanceId)?.wifi_only ?: false
        } else
            false
    }

    @JvmOverloads
    fun isWiFiOnlyByMsisdn(msisdn: String? = null): Boolean {
        return if (ControllerAuth.isAuth()) {
            ControllerAuth.getProfileByMsisdn(msisdn)?.wifi_only ?: false
        } else
            false
    }

    @JvmOverloads
    fun setWiFiOnly(wifi_only: Boolean, instanceId: String? = null) {
        if (ControllerAuth.isAuth()) {
            ControllerAuth.getProfile(instanceId)?.wifi_only = wifi_only
            ControllerAuth.save()
            sendStatus()
        }
    }

    fun setWiFiOnlyAll(wifi_only: Boolean) {
        // Same walk-then-save-once pattern as setIncomingAll, with no server update.
        if (ControllerAuth.isAuth()) {
            ControllerAuth.forAll(object : AuthWalkFunc {
                override fun iterate(profile: AuthProfile) {
                    profile.wifi_only = wifi_only
                }
            })
            ControllerAuth.save()
        }
    }

    fun setWifiOnlyLast() {
        // Does nothing when there is no master profile or it has no slaves, because the null chain
        // collapses to 0.
        if (ControllerAuth.getMasterProfile()?.getSlaves()?.size ?: 0 > 0) {
            // the last slave profile that is neither pending nor in error, or null if there is none
            val profile_sub = ControllerAuth.getMasterProfile()?.getSlaves()?.lastOrNull { it.isPendign() == false && it.isError() == false }
            if (profile_sub != null) {
                // Copies the master's wifi_only onto that slave through setWiFiOnly, which also
                // saves and sends status. Example: slaves [A ready, B pending] means A receives
                // the master's value.
                setWiFiOnly(ControllerAuth.getMasterProfile()?.wifi_only ?: false, profile_sub.instance_id)
            }
        }
    }

    fun canIncomingAccept(): Boolean {
        // Incoming must be enabled first; if the Wi-Fi-only flag is also set, a live Wi-Fi
        // connection is required. Example: incoming=true, wifi_only=true on mobile data gives
        // false.
        return if (!isIncoming())
            false
        else if (isWiFiOnly() && !UtilDeviceNetwork.isConnectedWifi())
            false
        else
            true
    }

    fun canIncomingAccept(msisdn: String): Boolean {
        // Same rule as canIncomingAccept(), but the profile is chosen by phone number instead of
        // instance id.
        return if (!isIncomingByMsisdn(msisdn))
            false
        else if (isWiFiOnlyByMsisdn(msisdn) && !UtilDeviceNetwork.isConnectedWifi())
            false
        else
            true
    }

    fun getIncomingSetting(): String {
        // The incoming flag is checked before Wi-Fi-only, so incoming=false with wifi_only=true
        // gives "never", not "wifi_only".
        return when {
            !isIncoming() -> "never"
            isWiFiOnly() -> "wifi_only"
            else -> "always"
        }
    }

    fun getCallRecordStorageTime(): SettingsMemoryCheckboxDialogVH.SettingsType {
        // Returns ALWAYS when unauthenticated, when there is no profile, or when the field is
        // null. getProfile() is called again for each check, so every call must resolve to the
        // same profile.
        return if (ControllerAuth.isAuth() && ControllerAuth.getProfile() != null) {
            if (ControllerAuth.getProfile()!!.call_record_storage_time != null) {
                ControllerAuth.getProfile()!!.call_record_storage_time ?: SettingsMemoryCheckboxDialogVH.SettingsType.ALWAYS
            } else {
                SettingsMemoryCheckboxDialogVH.SettingsType.ALWAYS
            }
        } else {
            SettingsMemoryCheckboxDialogVH.SettingsType.ALWAYS
        }
    }

    fun setCallRecordStorageTime(time: SettingsMemoryCheckboxDialogVH.SettingsType) {
        // Changes the profile in memory only; nothing here calls ControllerAuth.save().
        if (ControllerAuth.isAuth()) {
            ControllerAuth.getProfile()?.call_record_storage_time = time
        }
    }

    fun getMediaStorageClearTime(): SettingsMemoryCheckboxDialogVH.SettingsType {
        // Same fallback chain as getCallRecordStorageTime, with ALWAYS as the default in every
        // branch.
        return if (ControllerAuth.isAuth() && ControllerAuth.getProfile() != null) {
            if (ControllerAuth.getProfile()!!.media_storage_clear_time != null) {
                ControllerAuth.getProfile()!!.media_storage_clear_time ?: SettingsMemoryCheckboxDialogVH.SettingsType.ALWAYS
            } else {
                SettingsMemoryCheckboxDialogVH.SettingsType.ALWAYS
            }
        } else {
            SettingsMemoryCheckboxDialogVH.SettingsType.ALWAYS
        }
    }

    fun setMediaStorageClearTime(time: SettingsMemoryCheckboxDialogVH.SettingsType) {
        if (ControllerAuth.isAuth()) {
            ControllerAuth.getProfile()?.media_storage_clear_time = time
        }
    }

    fun isIncomingMessageEnable(): Boolean {
        // An unauthenticated user, a missing profile or an unset field all read as false.
        return if (ControllerAuth.isAuth()) {
            ControllerAuth.getProfile()?.incoming_message_enable ?: false
        } else {
            false
        }
    }

    fun setIncomingMessageEnable(enable: Boolean) {
        if (ControllerAuth.isAuth()) {
            ControllerAuth.getProfile()?.incoming_message_enable = enable
        }
    }

    fun isNotificationsEnable(): Boolean {
        // The defaults differ by case: an authenticated user with no value gets true, but an
        // unauthenticated user gets false.
        return if (ControllerAuth.isAuth()) {
            ControllerAuth.getProfile()?.show_notifications ?: true
        } else {
            false
        }
    }

    fun setNotificationsEnable(enable: Boolean) {
        if (ControllerAuth.isAuth()) {
            ControllerAuth.getProfile()?.show_notifications = enable
        }
    }

    fun isCompressMediaEnable(): Boolean {
        return if (ControllerAuth.isAuth()) {
            ControllerAuth.getProfile()?.compress_media_enable ?: false
        } else {
            false
        }
    }

    fun setCompressMediaEnable(enable: Boolean) {
        if (ControllerAuth.isAuth()) {
            ControllerAuth.getProfile()?.compress_media_enable = enable
        }
    }

    fun getCompressMediaRatio(): SettingsMemoryCheckboxDialogVH.SettingsType {
        // Unlike the getters around it, this one does not check isAuth(); a missing profile or
        // unset ratio falls back to COMPRESS_RATIO_MEDIUM.
        return ControllerAuth.getProfile()?.compress_media_ratio ?: SettingsMemoryCheckboxDialogVH.SettingsType.COMPRESS_RATIO_MEDIUM
    }

    fun setCompressMediaRatio(ratio: SettingsMemoryCheckboxDialogVH.SettingsType) {
        if (ControllerAuth.isAuth()) {
            ControllerAuth.getProfile()?.compress_media_ratio = ratio
        }
    }

    fun getChatBotCriticalList(): List<String> {
        // Returns a fresh empty list when there is no profile or list, so callers never get null.
        return ControllerAuth.getProfile()?.critical_bot_list ?: ArrayList()
    }

    fun getMessageWaitDelivery(): Long? {
        // No isAuth() check; returns null when there is no profile or the server never sent a
        // value.
        return ControllerAuth.getProfile()?.message_wait_delivery
    }

    fun getFileTransferUrlHost(): String {
        // The fallback URL is used when the profile or its upload_url is null.
        var upload_url = ControllerAuth.getProfile()?.upload_url ?: "https://files.rcs.example/rcs/upload"
        try {
            val uri = Uri.parse(upload_url)
            uri?.path?.let {
                upload_url = upload_url.substringBefore(it) + "/"
                return upload_url
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached when parsing throws or the parsed URI has no path.
        return "https://files.rcs.example/"
    }

    fun getFileTransferUrlPath(): String {
        var upload_url = ControllerAuth.getProfile()?.upload_url ?: "https://files.rcs.example/rcs/upload"
        try {
            val uri = Uri.parse(upload_url)
            uri?.path?.let {
                // Drops the leading slash: "/rcs/upload" becomes "rcs/upload". An empty path makes
                // substring(1, 0) throw, and the catch below turns that into the default.
                return it.substring(1, it.length)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "rcs/upload"
    }

    fun saveRcsSettings(rawSettings: RcsSettingsModel) {
        // Copies every server-supplied limit from the model onto the current profile in one pass.
        // It runs only when authenticated and does not persist.
        if (ControllerAuth.isAuth()) {
            ControllerAuth.getProfile()?.apply {
                rcs_default_state = rawSettings.rcsDefaultState
                max_file_size_share = rawSettings.maxFileSizeShare
                max_time_video_share = rawSettings.maxTimeVideoShare
                max_time_audio_share = rawSettings.maxTimeAudioShare
                max_size_1_to_1 = rawSettings.maxSize1to1
                max_size_1_to_M = rawSettings.maxSize1toM
                max_group_chat_participant = rawSettings.maxGroupChatParticipant
                msg_cap_validity = rawSettings.msgCapValidity
                phone_book_scan_at_start = rawSettings.phoneBookScanAtStart
                phone_book_periodic_rescan = rawSettings.phoneBookPeriodicRescan
                phone_book_periodic_rescan_period = rawSettings.phoneBookPeriodicRescanPeriod
                phone_book_discover_regex_list = rawSettings.phoneBookDiscoverRegexList
                message_wait_delivery = rawSettings.messageWaitDelivery
                critical_bot_list = rawSettings.critical_bot_list
                upload_url = rawSettings.upload_url
            }
        }
    }

    fun getRcsDefaultState(): Boolean {
        // takeIf { it } turns false into null, so both "not authenticated" and "no value" reach
        // the same ?: default.
        return ControllerAuth.isAuth().takeIf { it }
            ?.let { ControllerAuth.getProfile()?.rcs_default_state } ?: false
    }

    fun getMax1To1RcsMessageCharCount(): Long {
        // Defaults to 8192 when unauthenticated or unset; getMax1ToMRcsMessageCharCount below uses
        // the same fallback.
        return ControllerAuth.isAuth().takeIf { it }
            ?.let { ControllerAuth.getProfile()?.max_size_1_to_1 } ?: 8192L
    }

    fun getMax1ToMRcsMessageCharCount(): Long {
        return ControllerAuth.isAuth().takeIf { it }
            ?.let { ControllerAuth.getProfile()?.max_size_1_to_M } ?: 8192L
    }

    /**
     * A fixed limit that does not depend on the profile.
     */
    val maxLengthGroupName = 40

    fun getCapabilitiesScanPeriod(): Long? {
        // Returns null when unauthenticated or when no rescan period was received, leaving the
        // choice of default to the caller.
        return ControllerAuth.isAuth().takeIf { it }
            ?.let { ControllerAuth.getProfile()?.phone_book_periodic_rescan_period }
    }

    fun isCapabilitiesScanEnable(): Boolean {
        // The inner ?: covers a missing profile or value, and the outer ?: covers an
        // unauthenticated user.
        return ControllerAuth.isAuth().takeIf { it }?.let {
            ControllerAuth.getProfile()?.phone_book_periodic_rescan ?: false
        } ?: false
    }

    fun getCapabilitiesCapValidityInterval(): Long? {
        return if (ControllerAuth.isAuth()) {
            // Null when unauthenticated, when there is no profile, or when no validity interval
            // was stored.
            ControllerAuth.getProfile()?.msg_cap_validity
        } else {
            null
        }
    }

    fun getCapabilitiesScanRegexList(): List<String>? {
        return if (ControllerAuth.isAuth())
            ControllerAuth.getProfile()?.phone_book_discover_regex_list
        else
            null
    }

    fun isCapabilitiesScanEnableOnFirstAppLaunch(): Boolean {
        // After the first launch this is always true, whatever the profile says. Only on launch
        // count 0 or 1 does phone_book_scan_at_start decide. Example: count 2 gives true; count 1
        // with scan_at_start=false gives false.
        return when {
            AppLaunchCounter.getAppLaunchCount() > 1L -> true
            // Equivalent to checking isAuth(), because takeIf leaves null only when the user is
            // not authenticated.
            ControllerAuth.isAuth().takeIf { it } != null -> { ControllerAuth.getProfile()?.phone_book_scan_at_start ?: false }
            else -> false
        }
    }

    /**
     * A computed property, so it re-reads the profile on every access; it defaults to 3600 when
     * unauthenticated or unset.
     */
    val maxVideoLengthShare: Long get() {
        return ControllerAuth.isAuth().takeIf { it }
            ?.let { ControllerAuth.getProfile()?.max_time_video_share } ?: 3600L
    }

    fun getMaxAudioLengthShare(): Long {
        return ControllerAuth.isAuth().takeIf { it }
            ?.let {ControllerAuth.getProfile()?.max_time_audio_share } ?: 3600L
    }

    fun getMaxFileSizeShare(): Long {
        // Defaults to 102400000 when unauthenticated or no server limit was stored.
        return ControllerAuth.isAuth().takeIf { it }
            ?.let { ControllerAuth.getProfile()?.max_file_size_share } ?: 102400000L
    }

    // --- автозагрузка ----------------------------------------------------------------------------
    fun getAutoloadPhotoMessage(): SettingsMemoryCheckboxDialogVH.SettingsType {
        // Default WIFI_CELLULAR: photos auto-load on any network unless the user changed it.
        return if (ControllerAuth.isAuth() && ControllerAuth.getProfile() != null) {
            if (ControllerAuth.getProfile()!!.autoload_photo_message != null) {
                ControllerAuth.getProfile()!!.autoload_photo_message ?: SettingsMemoryCheckboxDialogVH.SettingsType.WIFI_CELLULAR
            } else {
                SettingsMemoryCheckboxDialogVH.SettingsType.WIFI_CELLULAR
            }
        } else {
            SettingsMemoryCheckboxDialogVH.SettingsType.WIFI_CELLULAR
        }
    }

    fun setAutoloadPhotoMessage(autoload: SettingsMemoryCheckboxDialogVH.SettingsType) {
        if (ControllerAuth.isAuth()) {
            ControllerAuth.getProfile()?.autoload_photo_message = autoload
        }
    }

    fun canLoadPhoto(): Boolean {
        return when {
            // WIFI needs an active Wi-Fi connection, any value other than NEVER allows loading,
            // and only NEVER blocks it. Example: WIFI_CELLULAR gives true.
            getAutoloadPhotoMessage() == SettingsMemoryCheckboxDialogVH.SettingsType.WIFI -> UtilDeviceNetwork.isConnectedWifi()
            getAutoloadPhotoMessage() != SettingsMemoryCheckboxDialogVH.SettingsType.NEVER -> true
            else -> false
        }
    }

    fun getAutoloadVideoMessage(): SettingsMemoryCheckboxDialogVH.SettingsType {
        // Default WIFI: videos auto-load only on Wi-Fi unless the user changed it.
        return if (ControllerAuth.isAuth() && ControllerAuth.getProfile() != null) {
            if (ControllerAuth.getProfile()!!.autoload_video_message != null) {
                ControllerAuth.getProfile()!!.autoload_video_message ?: SettingsMemoryCheckboxDialogVH.SettingsType.WIFI
            } else {
                SettingsMemoryCheckboxDialogVH.SettingsType.WIFI
            }
        } else {
            SettingsMemoryCheckboxDialogVH.SettingsType.WIFI
        }
    }

    fun setAutoloadVideoMessage(autoload: SettingsMemoryCheckboxDialogVH.SettingsType) {
        if (ControllerAuth.isAuth()) {
            ControllerAuth.getProfile()?.autoload_video_message = autoload
        }
    }

    fun canLoadVideo(): Boolean {
        return when {
            // Same decision table as canLoadPhoto, applied to the video setting.
            getAutoloadVideoMessage() == SettingsMemoryCheckboxDialogVH.SettingsType.WIFI -> UtilDeviceNetwork.isConnectedWifi()
            getAutoloadVideoMessage() != SettingsMemoryCheckboxDialogVH.SettingsType.NEVER -> true
            else -> false
        }
    }

    fun getAutoloadFileMessage(): SettingsMemoryCheckboxDialogVH.SettingsType {
        // Default NEVER, so with no stored value canLoadFile() returns false.
        return if (ControllerAuth.isAuth() && ControllerAuth.getProfile() != null) {
            if (ControllerAuth.getProfile()!!.autoload_file_message != null) {
                ControllerAuth.getProfile()!!.autoload_file_message ?: SettingsMemoryCheckboxDialogVH.SettingsType.NEVER
            } else {
                SettingsMemoryCheckboxDialogVH.SettingsType.NEVER
            }
        } else {
            SettingsMemoryCheckboxDialogVH.SettingsType.NEVER
        }
    }

    fun setAutoloadFileMessage(autoload: SettingsMemoryCheckboxDialogVH.SettingsType) {
        if (ControllerAuth.isAuth()) {
            ControllerAuth.getProfile()?.autoload_file_message = autoload
        }
    }

    fun canLoadFile(): Boolean {
        return when {
            // Same decision table as canLoadPhoto, applied to the file setting.
            getAutoloadFileMessage() == SettingsMemoryCheckboxDialogVH.SettingsType.WIFI -> UtilDeviceNetwork.isConnectedWifi()
            getAutoloadFileMessage() != SettingsMemoryCheckboxDialogVH.SettingsType.NEVER -> true
            else -> false
        }
    }

    fun getSendReadMessageReport(): SettingsMemoryCheckboxDialogVH.SettingsType {
        // Defaults to CONTACT in every fallback branch.
        return if (ControllerAuth.isAuth() && ControllerAuth.getProfile() != null) {
            if (ControllerAuth.getProfile()!!.send_read_message_report != null) {
                ControllerAuth.getProfile()!!.send_read_message_report ?: SettingsMemoryCheckboxDialogVH.SettingsType.CONTACT
            } else {
                SettingsMemoryCheckboxDialogVH.SettingsType.CONTACT
            }
        } else {
            SettingsMemoryCheckboxDialogVH.SettingsType.CONTACT
        }
    }

    fun setSendReadMessageReport(autoload: SettingsMemoryCheckboxDialogVH.SettingsType) {
        if (ControllerAuth.isAuth()) {
            ControllerAuth.getProfile()?.send_read_message_report = autoload
        }
    }

    fun getNewChatWhoWriteMe(): SettingsMemoryCheckboxDialogVH.SettingsType {
        // Defaults to ALL, so unknown senders may start chats unless the user restricts it.
        return if (ControllerAuth.isAuth() && ControllerAuth.getProfile() != null) {
            if (ControllerAuth.getProfile()!!.new_chats_who_write_me != null) {
                ControllerAuth.getProfile()!!.new_chats_who_write_me ?: SettingsMemoryCheckboxDialogVH.SettingsType.ALL
            } else {
                SettingsMemoryCheckboxDialogVH.SettingsType.ALL
            }
        } else {
            SettingsMemoryCheckboxDialogVH.SettingsType.ALL
        }
    }

    fun setNewChatWhoWriteMe(who_write_me: SettingsMemoryCheckboxDialogVH.SettingsType) {
        if (ControllerAuth.isAuth()) {
            ControllerAuth.getProfile()?.new_chats_who_write_me = who_write_me
        }
    }

    fun canWriteMeFirst(Who: String): Boolean {
        return when {
            // ALL allows anyone and NOBODY blocks everyone. CONTACT allows only senders that
            // ContactManager.findByMsisdn finds, and any other value allows the sender. Example:
            // CONTACT with an unknown number gives false.
            getNewChatWhoWriteMe() == SettingsMemoryCheckboxDialogVH.SettingsType.ALL -> true
            getNewChatWhoWriteMe() == SettingsMemoryCheckboxDialogVH.SettingsType.NOBODY -> false
            getNewChatWhoWriteMe() == SettingsMemoryCheckboxDialogVH.SettingsType.CONTACT && ContactManager.findByMsisdn(Who) == null -> false
            else -> true
        }
    }

    fun getSendSmsWhenRcsOff(): SettingsMemoryCheckboxDialogVH.SettingsType {
        // Defaults to REVOKE_USER_SEND in every fallback branch.
        return if (ControllerAuth.isAuth() && ControllerAuth.getProfile() != null) {
            if (ControllerAuth.getProfile()!!.send_sms_when_rcs_off != null) {
                ControllerAuth.getProfile()!!.send_sms_when_rcs_off ?: SettingsMemoryCheckboxDialogVH.SettingsType.REVOKE_USER_SEND
            } else {
                SettingsMemoryCheckboxDialogVH.SettingsType.REVOKE_USER_SEND
            }
        } else {
            SettingsMemoryCheckboxDialogVH.SettingsType.REVOKE_USER_SEND
        }
    }

    fun setSendSmsWhenRcsOff(send: SettingsMemoryCheckboxDialogVH.SettingsType) {
        if (ControllerAuth.isAuth()) {
            ControllerAuth.getProfile()?.send_sms_when_rcs_off = send
        }
    }

    fun isAutoApplyGroupInvite(): Boolean {
        // An unauthenticated user, a missing profile or an unset flag all read as false.
        return if (ControllerAuth.isAuth()) {
            ControllerAuth.getProfile()?.auto_apply_invite_group ?: false
        } else {
            false
        }
    }

    fun setAutoApplyGroupInvite(apply: Boolean) {
        if (ControllerAuth.isAuth()) {
            ControllerAuth.getProfile()?.auto_apply_invite_group = apply
        }
    }

    private fun sendStatus() {
        // Sends the current incoming and Wi-Fi-only flags and ignores both the result and any
        // error, so a failed update is not retried or reported.
        ControllerApi.userState(isIncoming(), isWiFiOnly(), object : ITaskResultEx<ApiDataCoreUserStateResponse?> {
            override fun error(errorCode: String?, errorText: String?) {}
            override fun result(result: ApiDataCoreUserStateResponse?) {}
        })
    }

    fun sendEnableIncomingMessage(instanceId: String, isIncomingMessageEnable: Boolean?, infoAboutApp: String?, callback: ITaskResult<ApiDataCoreUserSettingResponse>) {
        // Adapts the extended callback to a plain ITaskResult. An error becomes result(null), so
        // the caller cannot tell a failure from an empty response, and the error code and text are
        // dropped.
        ControllerApi.rcsState(instanceId, isIncomingMessageEnable, infoAboutApp, object : ITaskResultEx<ApiDataCoreUserSettingResponse?>{
            override fun error(errorCode: String?, errorText: String?) {
                callback.result(null)
            }

            override fun result(result: ApiDataCoreUserSettingResponse?) {
                callback.result(result)
            }
        })
    }

    fun sendRcsSettingsRequest(instanceId: String, callback: ITaskResult<ApiDataMessagingMsrpSettingsResponse>) {
        // Same adaptation as sendEnableIncomingMessage: the server response is forwarded as is,
        // and any error is reported as null.
        ControllerApi.sendRcsSettingsRequest(instanceId, object : ITaskResultEx<ApiDataMessagingMsrpSettingsResponse?>{
            override fun result(result: ApiDataMessagingMsrpSettingsResponse?) {
                callback.result(result)
            }

            override fun error(errorCode: String?, errorText: String?) {
                callback.result(null)
            }

        })
    }

}
