/*
 * Payload for the reply to a message send request; it carries no fields.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiDataMessagingMessageSendResponse(

): ApiSystemMethodData
