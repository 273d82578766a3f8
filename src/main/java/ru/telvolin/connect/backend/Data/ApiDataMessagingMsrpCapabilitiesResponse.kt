/*
 * Holds Boolean capability flags plus an optional isTemporaryError marker. The companion object
 * builds two fixed presets, so callers don't have to repeat all seven named flags.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

data class ApiDataMessagingMsrpCapabilitiesResponse(
    val tel: Boolean,
    val chat: Boolean,
    val sms: Boolean,
    val chatbots: Boolean,
    val ft: Boolean,
    val geopush: Boolean,
    val isbot: Boolean,

    val isTemporaryError: Boolean? = false,
) : ApiSystemMethodData {

    companion object {
        /**
         * Preset with every flag true except sms and isbot; isTemporaryError keeps its default of
         * false.
         */
        fun getRcsCapableResponse() = ApiDataMessagingMsrpCapabilitiesResponse(
            tel = true,
            chat = true,
            sms = false,
            chatbots = true,
            ft = true,
            geopush = true,
            isbot = false,
        )

        /**
         * Preset with all seven flags false; it differs from the other preset only in the flag
         * values.
         */
        fun getNotRcsCapableResponse() = ApiDataMessagingMsrpCapabilitiesResponse(
            tel = false,
            chat = false,
            sms = false,
            chatbots = false,
            ft = false,
            geopush = false,
            isbot = false,
        )
    }
}
