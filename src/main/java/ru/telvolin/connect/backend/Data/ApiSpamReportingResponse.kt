/*
 * Empty response type for spam reports; it declares no fields.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

class ApiSpamReportingResponse : ApiSystemMethodData
