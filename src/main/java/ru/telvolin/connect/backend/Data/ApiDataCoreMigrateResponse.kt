package ru.telvolin.connect.backend.Data

/**
 * Класс для работы с базовыми данными API
 */
open class ApiDataCoreMigrateResponse(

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

    slaves: ArrayList<ApiDataProfile>?,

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

    features: ArrayList<ApiDataFeature>?

) : ApiDataProfileMaster(

    instance_id = instance_id,

    msisdn = msisdn,
    subscriber = subscriber,
    impi = impi,
    access_token = access_token,
    status = status,

    addslave_url = addslave_url,

    realm = realm,
    eproxy = eproxy,
    wsapi = wsapi,
    tsm = tsm,
    tsm_sip = tsm_sip,

    unlink_url = unlink_url,
    incoming = incoming,
    wifi_only = wifi_only,
    virtual = virtual,
    sms_service = sms_service,
    change_email_url = change_email_url,
    email = email,
    inactive_reason = inactive_reason,
    opt_add_virtual_number = opt_add_virtual_number,

    slaves = slaves,

    region = region,
    region_name = region_name,

    appsflyer_user_id = appsflyer_user_id,
    foris_id = foris_id,
    terminal_id = terminal_id,
    websso_guid = websso_guid,

    redirection_url = redirection_url,
    redirection = redirection,
    redirection_status = redirection_status,

    avatar = avatar,
    alias = alias,
    operator_code = operator_code,
    balance = balance,

    features = features

) {

}
