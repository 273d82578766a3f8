/*
 * Reply suggestion holding displayText and a Postback object; neither field may be null.
 */
package ru.telvolin.connect.backend.Data.chatbots.inner_models

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData
import ru.telvolin.connect.backend.Data.chatbots.inner_models.actions.data.Postback

class Reply(val displayText: String, val postback: Postback) : ApiSystemMethodData
