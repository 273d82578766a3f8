/*
 * Combines a Reply and an Action; both are required, so every Suggestion carries one of each.
 */
package ru.telvolin.connect.backend.Data.chatbots.inner_models

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData
import ru.telvolin.connect.backend.Data.chatbots.inner_models.actions.Action

class Suggestion(
    val reply: Reply,
    val action: Action
) : ApiSystemMethodData
