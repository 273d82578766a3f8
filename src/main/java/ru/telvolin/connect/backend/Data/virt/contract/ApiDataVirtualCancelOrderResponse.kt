/*
 * Fieldless response type; an instance carries no data beyond its class.
 */
package ru.telvolin.connect.backend.Data.virt.contract

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

class ApiDataVirtualCancelOrderResponse : ApiSystemMethodData
