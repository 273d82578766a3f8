/*
 * Request data to enable or disable listed services on one target instance.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

data class ApiDataSetupServicesRequest(
	val target_instance_id: String, 
	val services: ArrayList<String>, 
	val enable: Boolean
) : ApiSystemMethodData
