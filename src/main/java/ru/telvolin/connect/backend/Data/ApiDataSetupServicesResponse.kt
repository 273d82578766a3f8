/*
 * Services setup response carrying a single status string, nothing else.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

data class ApiDataSetupServicesResponse(
	val status: String
) : ApiSystemMethodData
