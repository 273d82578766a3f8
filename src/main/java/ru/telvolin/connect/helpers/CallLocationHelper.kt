/*
 * Runs a chain of checks before a caller's pending action. It first checks the device location
 * settings through the Play Services settings client, then the runtime location permission, then a
 * Play Services check; once all pass, it fetches a location, sends it to ControllerApi and runs
 * the stored action. When a step needs the user, it shows a dialog or starts a system screen and
 * sets a wait flag. The host activity must forward its results to the matching handler, which
 * clears the flag and calls ensureLocationAvailability again. The singleton's flags and stored
 * action are shared by all callers, so a new action replaces one still pending.
 */
package ru.telvolin.connect.helpers

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.os.Handler
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import ru.telvolin.connect.R
import ru.telvolin.connect.dialogfragments.newalert.NewAlertDialog
import ru.telvolin.connect.firebase.Event
import ru.telvolin.connect.logic.controllers.ControllerApi

object CallLocationHelper : HelperLocation() {

    /**
     * Each wait flag is set just before a user-facing request is launched and cleared only by its
     * result handler; a matching result that arrives while the flag is false is still consumed but
     * does not restart the flow.
     */
    private var waitGpsEnable = false
    private var waitLocationPermissions = false
    private var waitRequestServices = false
    /**
     * Set once the settings-resolution dialog is shown and never reset, so later permission
     * requests skip the explanatory dialog.
     */
    private var alertWasShown = false
    /**
     * Kept until the checks pass, then cleared before it is invoked, so each stored value runs at
     * most once.
     */
    private var action: (() -> Unit)? = null

    /**
     * Passed to startResolutionForResult and matched only in onGpsEnabled.
     */
    private const val REQUEST_ENABLE_GPS_CODE = 2021

    /**
     * Requests both high-accuracy and balanced-power location; setAlwaysShow(true) asks Play
     * Services to always show its enable-location dialog.
     */
    private val builder by lazy {
        LocationSettingsRequest.Builder()
            .addLocationRequest(LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY))
            .addLocationRequest(LocationRequest.create().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY))
            .setAlwaysShow(true)
    }

    fun ensureLocationAvailability(activity: Activity, action: (() -> Unit)? = null) {
        // Re-entry from the result handlers passes no action and relies on the stored one, so a
        // result that comes in after the action has already run does not repeat the checks.
        if (action == null && this.action == null) return
        action?.also { this.action = it }
        checkLocationIsTurnOn(activity) { locationStatus, e ->
            when (locationStatus) {
                LocationStatus.ENABLE -> {
                    checkPermissionsAndSendLocation(activity)
                }
                LocationStatus.RESOLUTION_REQUIRED -> {
                    // Later permission requests will then go straight to the system prompt.
                    alertWasShown = true
                    NewAlertDialog.initAndShow(
                        fragmentManager = (activity as AppCompatActivity).supportFragmentManager,
                        titleRes = R.string.call_location_permission_title,
                        descriptionRes = R.string.call_location_permission_body,
                        image = R.drawable.icon_location_big,
                        positiveAction = {
                            waitGpsEnable = true
                            try {
                                // Both a failed cast and a failed launch clear waitGpsEnable and
                                // fall back to the manual settings screen.
                                val resolvable = e as ResolvableApiException
                                resolvable.startResolutionForResult(activity, REQUEST_ENABLE_GPS_CODE)
                            } catch (ex: IntentSender.SendIntentException) {
                                waitGpsEnable = false
                                showLocationSettingsConfirm(activity)
                            } catch (ex: ClassCastException) {
                                waitGpsEnable = false
                                showLocationSettingsConfirm(activity)
                            }
                        },
                        positiveButtonRes = R.string.call_location_permission_button_title
                    )
                }
                LocationStatus.SETTINGS_CHANGE_UNAVAILABLE -> {
                    // Handled the same way as ENABLE.
                    checkPermissionsAndSendLocation(activity)
                }
                // Reached when the settings check fails with a status code other than the two
                // handled, or when handling RESOLUTION_REQUIRED throws.
                LocationStatus.ERROR -> {
                    // No wait flag is set for this screen, so returning from it does not restart
                    // the checks.
                    showGeoPermissionConfirmDialog(activity as AppCompatActivity) { // Открываем окно с разрешение на определение геопозиции
                        val mIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        activity.startActivityForResult(mIntent, 0)
                    }
                }
            }
        }
    }

    /**
     * With permission granted, it uploads a location and runs the pending action. If
     * HelperPermissions says to ask, it asks for permission, explaining first unless the
     * resolution dialog was already shown. Otherwise it shows the settings confirmation dialog,
     * whose positive button requests the permission.
     */
    internal fun checkPermissionsAndSendLocation(activity: Activity) {
        if (HelperPermissions.hasLocationPermissions(activity)) {
            // Если службы google play заблокированы нужно просить разблокировать
            if (checkGooglePlayServices(activity, true)) {
                // The fetch is asynchronous and a null location is skipped; the action runs right
                // after the fetch starts, not after it completes.
                getLocation(activity) { location ->
                    location?.also {
                        ControllerApi.updateLocation(it, null)
                    }
                }
                try {
                    // Clearing the field before invoking stops a re-entrant call from running the
                    // same action twice; anything the action throws is caught and ignored.
                    val pending = action
                    action = null
                    pending?.invoke()
                } catch (e: Exception) {

                }
            }
            // Иначе ожидаем результат запроса служб
            else waitRequestServices = true

        } else if (HelperPermissions.needAskLocationPermission(activity)) {
            // If alertWasShown is true, the user has already seen the same title and body.
            if (!alertWasShown) {
                NewAlertDialog.initAndShow(
                    fragmentManager = (activity as AppCompatActivity).supportFragmentManager,
                    titleRes = R.string.call_location_permission_title,
                    descriptionRes = R.string.call_location_permission_body,
                    image = R.drawable.icon_location_big,
                    positiveAction = {
                        waitLocationPermissions = true
                        HelperPermissions.requestLocationPermission(activity)
                    },
                    positiveButtonRes = R.string.call_location_permission_button_title
                )
            } else {
                waitLocationPermissions = true
                HelperPermissions.requestLocationPermission(activity)
            }

        } else {
            // waitLocationPermissions stays false here, so onLocationPermissionResult will not
            // resume the flow for this request.
            showGeoPermissionConfirmDialog(activity as AppCompatActivity) { // Открываем окно на разрешение геопозиции
                HelperPermissions.requestLocationPermission(activity)
            }
        }
    }

    private fun showLocationSettingsConfirm(activity: Activity) {
        showGeoPermissionConfirmDialog(activity as AppCompatActivity) {
            activity.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0)
        }
    }

    /**
     * Logs the user's choice through Event: true for the positive button, false for the negative.
     */
    internal fun showGeoPermissionConfirmDialog(activity: AppCompatActivity, actionPositive: () -> Unit) {
        NewAlertDialog.initAndShow(
            fragmentManager = activity.supportFragmentManager,
            titleRes = R.string.location_permission_from_settings_title,
            descriptionRes = R.string.location_permission_from_settings_body,
            image = R.drawable.icon_location_big,
            positiveAction = {
                actionPositive()
                Event.vntGeoGeoPermissionClick(activity, true)
            },
            negativeAction = {
                Event.vntGeoGeoPermissionClick(activity, false)
            }
        )
    }

    /**
     * Does not touch the wait flags or the stored action. Status codes other than
     * RESOLUTION_REQUIRED and SETTINGS_CHANGE_UNAVAILABLE are reported as false.
     */
    fun isLocationAvailability(activity: Activity, callback: ((Boolean) -> Unit)) {
        // ENABLE alone is not enough for true: the permission and the Play Services check must
        // also pass.
        checkLocationIsTurnOn(activity) { locationStatus, e ->
            when (locationStatus) {
                LocationStatus.ENABLE -> {
                    if (HelperPermissions.hasLocationPermissions(activity)) { // Если разрешения есть

                        if (checkGooglePlayServices(activity, true)) { // Если службы включены
                            callback(true)
                        }
                        else {
                            callback(false)
                        }

                    }
                    else {
                        callback(false)
                    }
                }
                LocationStatus.RESOLUTION_REQUIRED,
                LocationStatus.SETTINGS_CHANGE_UNAVAILABLE,
                LocationStatus.ERROR -> {
                    callback(false)
                }
            }
        }
    }

    /**
     * Maps the settings check to a LocationStatus. A successful task gives ENABLE with a null
     * exception. RESOLUTION_REQUIRED passes the ApiException along so the caller can cast it to
     * ResolvableApiException.
     */
    private fun checkLocationIsTurnOn(context: Activity, callback: (LocationStatus, ApiException?) -> Unit) {
        val task = LocationServices.getSettingsClient(context).checkLocationSettings(builder.build())
        task.addOnCompleteListener {
            try {
                task.getResult(ApiException::class.java)
                callback(LocationStatus.ENABLE, null)
            } catch (e: ApiException) {
                // Any other status code is reported as ERROR.
                when (e.statusCode) {
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                        // If the callback throws one of these exceptions, the callback runs a
                        // second time for the same check, now with ERROR.
                        try {
                            callback(LocationStatus.RESOLUTION_REQUIRED, e)
                        } catch (e: IntentSender.SendIntentException) {
                            callback(LocationStatus.ERROR, null)
                        } catch (e: ClassCastException) {
                            callback(LocationStatus.ERROR, null)
                        }
                    }
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                        callback(LocationStatus.SETTINGS_CHANGE_UNAVAILABLE, null)
                    }
                    else -> callback(LocationStatus.ERROR, null)
                }

            }
        }
    }

    /**
     * Returns true whenever requestCode matches, even on cancel or with no wait pending, and false
     * otherwise; the flow restarts only on RESULT_OK while waitRequestServices is set.
     */
    fun onResultGooglePlayServices(activity: Activity, requestCode: Int, resultCode: Int): Boolean {
        if (requestCode == REQUEST_GOOGLE_PLAY_SERVICES) {
            if (resultCode == Activity.RESULT_OK) {
                if (waitRequestServices) {
                    waitRequestServices = false
                    ensureLocationAvailability(activity)
                }
            }

            return true
        }
        return false
    }

    /**
     * Same contract as onResultGooglePlayServices, keyed on REQUEST_ENABLE_GPS_CODE and
     * waitGpsEnable.
     */
    fun onGpsEnabled(activity: Activity, requestCode: Int, resultCode: Int): Boolean {
        if (requestCode == REQUEST_ENABLE_GPS_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (waitGpsEnable) {
                    waitGpsEnable = false
                    // Задержка перед повторной проверкой
                    Handler().postDelayed({ ensureLocationAvailability(activity) }, 500)
                }
            }

            return true
        }
        return false
    }

    fun onLocationPermissionResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
        // A null RESULT_LOCATION never matches. Unlike the other handlers, a false wait flag makes
        // this return false instead of consuming the result.
        if (waitLocationPermissions && HelperPermissions.RESULT_LOCATION?.let { requestCode == it } == true) {
            // An empty or denied result still returns true but leaves waitLocationPermissions set,
            // so a later grant with this code will resume the flow.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                waitLocationPermissions = false
                ensureLocationAvailability(activity)
            }
            return true
        }
        return false
    }

    /**
     * ENABLE also covers a successful task, and ERROR covers every status code not mapped
     * otherwise.
     */
    private enum class LocationStatus {
        ENABLE,
        RESOLUTION_REQUIRED,
        SETTINGS_CHANGE_UNAVAILABLE,
        ERROR
    }
}
