/*
 * Extends the profile with a list of further ApiDataProfile entries. Every other constructor
 * argument is forwarded to the parent unchanged.
 */
package ru.telvolin.connect.backend.Data

/**
 * Only slaves is declared as a property here; the rest are plain parameters handed to
 * ApiDataProfile. The slaves parameter sits between opt_add_virtual_number and region, so
 * positional calls must follow this order, not the parent's. virtual and sms_service have no
 * defaults here, so a passed null stays null rather than becoming the parent's false. Since the
 * list holds ApiDataProfile, its entries may also be ApiDataProfileMaster instances.
 */
open class ApiDataProfileMaster(
    instance_id: String?,
    msisdn: String?,
    subscriber: String?,
    impi: String?,
    access_token: String?,
    status: String?,
    addslave_url: String?,
    realm: String?,
    eproxy: String?,
    wsapi: String?,
    tsm: String?,
    tsm_sip: String?,
    unlink_url: String?,
    incoming: Boolean?,
    wifi_only: Boolean?,
    virtual: Boolean?,
    sms_service: Boolean?,
    change_email_url: String?,
    email: String?,
    inactive_reason: String?,
    opt_add_virtual_number: Boolean?,
    var slaves: ArrayList<ApiDataProfile>?,
    region: Int?,
    region_name: String?,
    appsflyer_user_id: String?,
    foris_id: String?,
    terminal_id: String?,
    websso_guid: String?,
    redirection_url: String?,
    redirection: Boolean?,
    redirection_status: String?,
    avatar: String?,
    alias: String?,
    operator_code: Long?,
    balance: Double?,
    features: ArrayList<ApiDataFeature>?)
    : ApiDataProfile(
    instance_id, msisdn, subscriber, impi, access_token,
    status, addslave_url, realm, eproxy, wsapi,
    tsm, tsm_sip, unlink_url, incoming, wifi_only,
    virtual, sms_service, change_email_url, email, inactive_reason,
    opt_add_virtual_number, region, region_name, appsflyer_user_id, foris_id,
    terminal_id, websso_guid, redirection_url, redirection, redirection_status,
    avatar, alias,
    operator_code, balance,
    features
    )
{
}
