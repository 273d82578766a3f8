/*
 * Holds one account profile as nullable properties: strings, flags, a region number, an operator
 * code, a balance and a feature list. The class is open, so a subclass can extend it. Every
 * property is a var, so any holder can change it after construction.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/**
 * Only virtual and sms_service have defaults, both false. Every other parameter must be passed,
 * even if as null. These two defaults sit mid-list, so a caller can skip them only by using named
 * arguments.
 */
open class ApiDataProfile(
    var instance_id: String?,
    var msisdn: String?,
    var subscriber: String?,
    var impi: String?,
    var access_token: String?,
    var status: String?,
    var addslave_url: String?,
    var realm: String?,
    var eproxy: String?,
    var wsapi: String?,
    var tsm: String?,
    var tsm_sip: String?,
    var unlink_url: String?,
    var incoming: Boolean?,
    var wifi_only: Boolean?,
    var virtual: Boolean? = false,
    var sms_service: Boolean? = false,
    var change_email_url: String?,
    var email: String?,
    var inactive_reason: String?,
    var opt_add_virtual_number: Boolean?,
    var region: Int?,
    var region_name: String?,
    var appsflyer_user_id: String?,
    var foris_id: String?,
    var terminal_id: String?,
    var websso_guid: String?,
    var redirection_url: String?,
    var redirection: Boolean?,
    var redirection_status: String?,
    var avatar: String?,
    var alias: String?,
    var operator_code: Long?,
    var balance: Double?,
    var features: ArrayList<ApiDataFeature>?
    )
    : ApiSystemMethodData
