/*
 * Holds RCS messaging limits and phone-book discovery settings as an immutable value with
 * defaults, and builds a new instance from a messaging settings API response field by field.
 */
package ru.telvolin.connect.screens.settings_memory.model

import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpSettingsResponse

/**
 * Defaults apply only when a caller omits an argument; getResponseModel sets every field from the
 * response.
 */
data class RcsSettingsModel(
    val rcsDefaultState: Boolean = false,
    val maxFileSizeShare: Long = 102400000,
    val maxTimeVideoShare: Long = 3600,
    val maxTimeAudioShare: Long = 3600,
    val maxSize1to1: Long = 8192,
    val maxSize1toM: Long = 8192,
    val maxGroupChatParticipant: Long = 100,
    val msgCapValidity: Long = 86400,
    val phoneBookScanAtStart: Boolean = false,
    val phoneBookPeriodicRescan: Boolean = false,
    val phoneBookPeriodicRescanPeriod: Long = 3600,
    val phoneBookDiscoverRegexList: List<String> = listOf("[\"!^\\+79\\d{9}$\"]"),
    val messageWaitDelivery: Long = 300,
    val critical_bot_list: List<String> = ArrayList(),
    val upload_url: String = "https://rcs-upload.example/rcs/upload"
) {
    /**
     * Reads nothing from the receiving instance, so even an all-defaults instance can convert a
     * response into a new object.
     */
    fun getResponseModel(rawApiResponse: ApiDataMessagingMsrpSettingsResponse): RcsSettingsModel {
        // Arguments go by position and must follow the constructor's order; swapping two Long
        // limits would compile yet mismap them, and phone_book_scan_at_restart lands in
        // phoneBookScanAtStart.
        return RcsSettingsModel(
            rawApiResponse.rcs_default_state,
            rawApiResponse.max_size_file_share,
            rawApiResponse.max_time_video_share,
            rawApiResponse.max_time_audio_share,
            rawApiResponse.max_size_1_to_1,
            rawApiResponse.max_size_1_to_m,
            rawApiResponse.max_group_chat_participant,
            rawApiResponse.msg_cap_validity,
            rawApiResponse.phone_book_scan_at_restart,
            rawApiResponse.phone_book_periodic_rescan,
            rawApiResponse.phone_book_periodic_rescan_period,
            rawApiResponse.phone_book_discover_regex_list,
            rawApiResponse.message_wait_delivery,
            rawApiResponse.critical_bot_list,
            rawApiResponse.upload_url
        )
    }
}
