/*
 * Holds fixed strings for an OAuth2 code-flow login: stub values, storage keys, status and
 * auth-type names, plus authorize URLs assembled from private parts. The two URL values share the
 * base, client, scope, redirect and response parameters and differ only in the leading service
 * parameter. The non-const vals are evaluated once, when the object is first initialized.
 */
package ru.telvolin.connect.auth

object AuthConfig {

    const val STUB_INSTANCE: String = "test-no-auth-empty-instance"

    const val STUB_TOKEN: String = "test-no-auth-empty-token"
    const val STUB_MSISDN: String = "70000000000"
    const val STUB_NAME: String = "Не авторизован"

    /**
     * Two profile keys exist side by side, an older one and a v2 one.
     */
    const val SP_AUTH_PROFILE_OLD: String = "auth_profile"
    const val SP_AUTH_PROFILE: String = "auth_profile_v2"
    const val SP_SMS_SUPPORT_DISABLED: String = "SP_SMS_SUPPORT_DISABLED"

    const val STATUS_ACTIVE: String = "ACTIVE"
    const val STATUS_ERROR: String = "ERROR"
    const val STATUS_PENDING: String = "PENDING"

    const val FINALIZE_IS_NOT_COMPLETED: String = "FINALIZE_IS_NOT_COMPLETED"


    const val AUTH_TYPE_STD: String = "AUTH_STD"
    const val AUTH_TYPE_PASSWORD: String = "AUTH_PASSWORD"

    /**
     * The base ends with "?", so whatever follows must start a parameter without a leading "&".
     */
    private const val AUTH_BASE_URL: String = "https://login.telvolin.ru/amserver/oauth2/auth?"
    private const val AUTH_URL_SERVICE = "auth-service=mts-connect"
    private const val AUTH_CLIENT_ID = "AUTH_CLIENT_ID_PLACEHOLDER"
    private const val AUTH_SCOPE = "mobile:phone profile:nameText profile:nameText:org profile:nameText:type sso profile:slaves"
    private const val AUTH_URL_SCOPE = "mobile%3Aphone%20profile%3Aname%20profile%3Aname%3Aorg%20profile%3Aname%3Atype%20sso%20profile%3Aslaves"

    private const val AUTH_REDIRECT_HOST = "https://eprx01.msk.mnc001.mcc250.pub.3gppnetwork.org/acs"
    /**
     * Percent-encoded form of the activate path under AUTH_REDIRECT_HOST, so it can sit inside the
     * redirect_uri query value.
     */
    private const val AUTH_URL_REDIRECT =
        "https%3A%2F%2Feprx01.msk.mnc001.mcc250.pub.3gppnetwork.org%2Facs%2Factivate"

    val AUTH_SLAVE_REDIRECT_HOST1: String = "profile.telvolin.ru"
    val AUTH_SLAVE_REDIRECT_HOST2: String = "profile.telvolin.ru/account"
    val AUTH_SLAVE_REDIRECT_HOST3: String = "www.telvolin.ru"

    val AUTH_URL: String = AUTH_BASE_URL +
            AUTH_URL_SERVICE +
            "&client_id=" + AUTH_CLIENT_ID +
            "&scope=" + AUTH_URL_SCOPE +
            "&redirect_uri=" + AUTH_URL_REDIRECT +
            "&response_type=code" +
            "&display=touch" +
            "&access_type=offline"

    /**
     * Unlike AUTH_URL, this one has no service parameter, so client_id follows the "?" directly.
     */
    val AUTH_URL_WITH_PASSWORD: String = AUTH_BASE_URL +
            "client_id=" + AUTH_CLIENT_ID +
            "&scope=" + AUTH_URL_SCOPE +
            "&redirect_uri=" + AUTH_URL_REDIRECT +
            "&response_type=code" +
            "&display=touch" +
            "&access_type=offline"

    val AUTH_REDIRECT_URL: String = "${AUTH_REDIRECT_HOST}/activate"
    val AUTH_BACK_URL: String = "http://mts-connect/return-to-noauth"

    /**
     * Maps a domain to a cookie string; both keys carry the same value, covering the domain with
     * and without the leading dot.
     */
    val AUTH_COOKIES: Map<String, String> = hashMapOf(
        "telvolin.ru" to "login.mts.ru.logout=1; Domain=.telvolin.ru; Path=/",
        ".telvolin.ru" to "login.mts.ru.logout=1; Domain=.telvolin.ru; Path=/"
    )
    /**
     * Starts with "&", so it is appended after a complete URL query and is followed by the hint
     * value.
     */
    val LOGIN_HINT: String = "&login_hint="

    /**
     * Computed getter that returns false on every read.
     */
    val DEBUG_AUTH_OFF: Boolean
        get() = false

}
