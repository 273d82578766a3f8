/*
 * Empty response type with no fields, implementing ApiSystemMethodData only.
 */
package ru.telvolin.connect.backend.Data.virt.redirection

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

class ApiDataVirtualRedirectionClearErrorResponse(

): ApiSystemMethodData
