/*
 * Shared dialog provider registered under KEY; builds the contact-permission dialog once, using
 * its activity or App's current one.
 */
package ru.telvolin.connect.utils.di

import android.content.Context
import ru.telvolin.connect.dialogs.DialogContactPermission

class DialogProvider(cxt: Context) : Di.Provider(cxt) {
    companion object {
        val KEY = "DIALOGS_PROVIDER"
    }

    val contactPermissionsDialog: DialogContactPermission by lazy { runWithActivity{
        DialogContactPermission(it)
    } }
}
