/*
 * Reports a web login's end: cancelled with a status and message, or finished with a URL.
 */
package ru.telvolin.connect.auth.Web

interface AuthWebCallback {
    fun authWebCancel(status: AuthWebStatus, message: String?)
    fun authWebFinish(url: String)
}
