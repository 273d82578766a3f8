/*
 * Empty response type with no fields, only marking ApiSystemMethodData.
 */
package ru.telvolin.connect.backend.Data.virt.redirection

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

class ApiDataVirtualRedirectionActivateResponse(

): ApiSystemMethodData
