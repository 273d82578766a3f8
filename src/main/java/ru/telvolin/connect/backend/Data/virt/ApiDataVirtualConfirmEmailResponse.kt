/*
 * Empty response type that declares no fields, so it carries no data.
 */
package ru.telvolin.connect.backend.Data.virt

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

class ApiDataVirtualConfirmEmailResponse: ApiSystemMethodData
