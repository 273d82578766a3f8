/*
 * A deactivation request that carries only the instance id, which it passes to ApiDataInstance.
 */
package ru.telvolin.connect.backend.Data

open class ApiDataCoreDeactivateRequest(
    instance_id: String,
):ApiDataInstance(
    instance_id
)
