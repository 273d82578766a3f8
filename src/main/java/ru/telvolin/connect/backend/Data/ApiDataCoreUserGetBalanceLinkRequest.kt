/*
 * Carries one required, non-null target instance id as ApiSystemMethodData request data.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiDataCoreUserGetBalanceLinkRequest(

    val target_instance_id: String

) : ApiSystemMethodData {

}
