/*
 * Plain data holder for one chatbot: id, name and icon_url are always required, while categories
 * and profile may be null.
 */
package ru.telvolin.connect.backend.Data.chatbots.inner_models

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData
import ru.telvolin.connect.backend.Data.chatbots.ApiDataBotInfoResponse

class Bot(
    val id: String,
    val name: String,
    val icon_url: String,
    val categories: List<String>?,
    val profile: ApiDataBotInfoResponse?,
) : ApiSystemMethodData {
}
