/*
 * Holds the instance id, our number, the target number and an optional timeout for one capability
 * check.
 */
package ru.telvolin.connect.helpers.chats.models.capability

class CapabilityModel(
    val instanceId: String,
    val ourMsisdn: String,
    val toMsisdn: String,
    val timeout: Long?
)
