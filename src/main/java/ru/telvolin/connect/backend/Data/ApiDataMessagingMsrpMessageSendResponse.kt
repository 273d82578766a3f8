/*
 * Empty open response type with no fields beyond ApiSystemMethodData.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiDataMessagingMsrpMessageSendResponse : ApiSystemMethodData
