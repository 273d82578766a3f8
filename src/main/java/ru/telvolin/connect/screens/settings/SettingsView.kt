/*
 * Screen operations the settings presenter calls to show version, toasts and server.
 */
package ru.telvolin.connect.screens.settings

interface SettingsView {
    fun setAppVersion(version: String)
    fun activeReportButton()
    fun showToast(text: String)
    fun showCurrentServer(server: String)
}
