/*
 * An empty payload type with no fields, usable wherever ApiSystemMethodData is expected.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiDataMessagingMsrpMessageStatusResponse: ApiSystemMethodData
