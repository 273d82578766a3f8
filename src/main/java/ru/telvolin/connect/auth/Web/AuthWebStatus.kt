/*
 * Statuses a web login page can reach, passed to authWebCancel on cancel.
 */
package ru.telvolin.connect.auth.Web

enum class AuthWebStatus {
    DEFAULT,
    CANCEL,
    ABORT,
    MTS_SITE,
    NO_USER_TOKEN,
    SERVICE_UNAVAILABLE,
    NET_ERROR,
    EXT_ABORT,
    EXT_ABORT_DIALOG
}
