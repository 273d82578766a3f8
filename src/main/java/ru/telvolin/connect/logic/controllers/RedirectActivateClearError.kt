/*
 * Function object that, when invoked, clears the redirect-settings apply error flag stored for its
 * slaveMsisdn.
 */
package ru.telvolin.connect.logic.controllers

import ru.telvolin.connect.helpers.vn.HelperVnRedirect

class RedirectActivateClearError internal constructor(private val slaveMsisdn: String) :
    () -> Unit {
    override fun invoke() {
        HelperVnRedirect.setRedirectSettingsApplyErrorStatus(slaveMsisdn, false)
    }
}
