/*
 * An immutable settings payload: every field is a non-null val, mixing Boolean switches, Long
 * limits and periods, two string lists and an upload URL string.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/**
 * None of the fields has a default, so every value must be supplied when an instance is built.
 */
open class ApiDataMessagingMsrpSettingsResponse(
    val rcs_default_state : Boolean,
    val max_size_file_share : Long,
    val max_time_video_share : Long,
    val max_time_audio_share : Long,
    val max_size_1_to_1 : Long,
    val max_size_1_to_m : Long,
    val max_group_chat_participant : Long,
    val msg_cap_validity : Long,
    val phone_book_scan_at_restart : Boolean,
    val phone_book_periodic_rescan : Boolean,
    val phone_book_periodic_rescan_period : Long,
    val phone_book_discover_regex_list : List<String>,
    val message_wait_delivery : Long,
    val critical_bot_list : List<String>,
    val upload_url : String

): ApiSystemMethodData
