/*
 * Handles the reply to a profile update request. On success it builds a map from msisdn to Profile
 * for the main user and each slave, and it loads avatar bitmaps from their URIs. It hands the map
 * to ProfileHelper on the UI thread, then completes the callback. On a timeout it either stops
 * ControllerApi and schedules an update or reports an error, depending on retry.
 */
package ru.telvolin.connect.logic.controllers

import android.net.Uri
import ru.tormevex.utils.images.UtilImgLoader
import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx
import ru.zenbeno.lib_async.timer.Timer
import ru.zenbeno.lib_utils.logs.UtilsLog
import ru.telvolin.connect.application.App
import ru.telvolin.connect.backend.ApiConfig
import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener
import ru.telvolin.connect.backend.Data.ApiDataCoreUserUpdateResponse
import ru.telvolin.connect.utils.Profile
import ru.telvolin.connect.utils.ProfileHelper
import ru.telvolin.connect.utils.runOnUiThread

class UserProfileUpdateListener(
    private val callback: ITaskCompleteEx?, private val retry: Boolean
) : ApiResponseListener {

    /**
     * Errors are logged, reported to the callback and return here.
     */
    override fun response(response: ApiMessage, request: ApiMessage) {
        if (response.isError) {
            UtilsLog.d("API", "UPDATE PROFILE RESPONSE ERROR: ${response.errorText}")
            callback?.error(response.errorCode, response.errorText)
            return
        } else
            (response.data as? ApiDataCoreUserUpdateResponse)?.let { data ->
                val profileData = hashMapOf<String, Profile>()

                // Every entry without an msisdn maps to the same key, so a later such entry
                // replaces an earlier one.
                profileData[data.msisdn ?: ""] =
                    Profile(
                        firstName = if (data.alias.isNullOrEmpty()) null else data.alias,
                        avatar = data.avatar,
                        avatarBitmap = data.avatar?.let {
                            // Bitmaps load on the thread that runs response, before the switch to
                            // the UI thread.
                            UtilImgLoader.getBitmapFromUri(App.getActivity(), Uri.parse(it))
                        }
                    )
                data.slaves?.forEach { slave ->
                    profileData[slave.msisdn ?: ""] = Profile(
                        firstName = if (slave.alias.isNullOrEmpty()) null else slave.alias,
                        avatar = slave.avatar,
                        avatarBitmap = slave.avatar?.let {
                            UtilImgLoader.getBitmapFromUri(App.getActivity(), Uri.parse(it))
                        }
                    )
                }
                if (profileData.isNotEmpty()) {
                    runOnUiThread { ProfileHelper.setProfileData(profileData) }
                }
            }

        // complete fires only for an ok response with data; an ok response without data calls
        // neither complete nor error.
        if (!response.isOkWithData) {
            if (response.isError) {
                callback?.error(response.errorCode, response.errorText)
            }
        } else callback?.complete()
    }

    override fun timeout(request: ApiMessage) {
        if (retry) {
            ControllerApi.stop()

            Timer.setWaitTimer(ApiConfig.wsOptions.autoReconnectRetryAfterMs.toInt()) {
                ControllerApi.update()
            }
        } else callback?.error(null, null)
    }
}
