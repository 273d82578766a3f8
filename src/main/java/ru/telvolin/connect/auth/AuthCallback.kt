/*
 * Two signals: complete() when the work finishes, cancel() when it is abandoned.
 */
package ru.telvolin.connect.auth

interface AuthCallback {
    fun complete()
    fun cancel()
}
