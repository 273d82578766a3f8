package ru.telvolin.connect.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import ru.tormevex.utils.permission.UtilPermission
import ru.telvolin.connect.helpers.HelperPermissions

/**
 * True when both the microphone and the phone permissions needed for a call are granted.
 */
val Activity.callPermissions: Boolean
    get() = HelperPermissions.hasMicrophonePermission(this) && HelperPermissions.hasPhonePermission(this)

/**
 * Permission requests made on behalf of a screen; without an activity nothing is requested.
 */
class PermissionsHolder(private val activity: Activity?, private val cxt: Context) {

    /**
     * Asks for the camera when the system still may ask, otherwise opens the app's settings.
     */
    fun requestCameraPermission() {
        activity?.let { HelperPermissions.requestCameraPermission(it) }
    }

    /**
     * Asks for the camera through the system dialog, whatever was answered before.
     */
    fun requestCameraPermissionWithoutCheck() {
        activity?.let { UtilPermission.requestPermission(it, Manifest.permission.CAMERA, HelperPermissions.RESULT_CAMERA) }
    }
}
