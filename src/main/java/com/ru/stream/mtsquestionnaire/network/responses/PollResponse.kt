/*
 * Typed response for the poll call, whose payload Gson reads from the "poll" key.
 */
package com.ru.stream.mtsquestionnaire.network.responses

import com.google.gson.annotations.SerializedName
import com.ru.stream.mtsquestionnaire.data_models.PollToShow

internal class PollResponse : SDKResponse<PollToShow>() {
    /**
     * The field target places the annotation on the backing field, which Gson reads.
     */
    @field:SerializedName("poll")
    override var result: PollToShow? = null
}
