/*
 * Shared provider registered under KEY that answers permission questions. The has-checks read
 * through HelperPermissions with the stored context, while the need-ask checks and the holder use
 * an activity.
 */
package ru.telvolin.connect.utils.di

import android.content.Context
import android.os.Build
import android.provider.Settings
import ru.telvolin.connect.application.App
import ru.telvolin.connect.helpers.HelperPermissions
import ru.telvolin.connect.utils.PermissionsHolder

class PermissionsProvider(private val cxt: Context) : Di.Provider(cxt) {
    companion object {
        val KEY = "PermissionsProvider"
    }

    /**
     * Getters recompute on each read, so results follow permission changes made after
     * construction.
     */
    val hasContactPermissions: Boolean
        get() = HelperPermissions.hasContactsPermissions(cxt)

    val hasPhonePermission: Boolean
        get() = HelperPermissions.hasPhonePermission(cxt)

    val hasMicrophonePermission: Boolean
        get() = HelperPermissions.hasMicrophonePermission(cxt)

    val hasCameraPermission: Boolean
        get() = HelperPermissions.hasCameraPermissions(cxt)

    /**
     * Unlike needAskContactsPermission, it always asks App's current activity and ignores this
     * provider's activity.
     */
    val needAskCameraPermission: Boolean
        get() = HelperPermissions.needAskCameraPermission(App.getActivity())

    val needAskContactsPermission: Boolean
        get() = runWithActivity { HelperPermissions.needAskContactsPermission(it) }

    /**
     * True only on API 29 and above when overlay drawing is not granted; SDK 28 always gives
     * false.
     */
    val isWindowOnTopNeeded: Boolean
        get() = android.os.Build.VERSION.SDK_INT > 28 && !Settings.canDrawOverlays(cxt)


    /**
     * Builds a new holder on every access.
     */
    val permissionsHolder: PermissionsHolder
        get() {
            val activity = App.getActivity()
            val cxt = this.cxt
            return PermissionsHolder(activity, cxt)
        }


}
