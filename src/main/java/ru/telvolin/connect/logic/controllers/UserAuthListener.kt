/*
 * Handles the reply to a user auth request. Feature toggles for the main number and each slave are
 * applied first, whatever the response status. A response with data then goes to
 * ControllerAuth.onAuth, an UNAUTHORIZED error logs out, and other failures either retry after a
 * delay or reach the callback. The retry flag also decides what a timeout does.
 */
package ru.telvolin.connect.logic.controllers

import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx
import ru.zenbeno.lib_async.timer.Timer
import ru.telvolin.connect.application.App
import ru.telvolin.connect.backend.ApiConfig
import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener
import ru.telvolin.connect.backend.Data.ApiDataCoreUserAuthResponse
import ru.telvolin.connect.helpers.HelperSettings
import ru.telvolin.connect.utils.featuretoggle.FeatureToggle

class UserAuthListener(
    private val callback: ITaskCompleteEx?,
    private val retry: Boolean
) : ApiResponseListener {

    override fun response(response: ApiMessage, request: ApiMessage) {
        (response.data as? ApiDataCoreUserAuthResponse)?.let { data ->
            data.features?.let { features ->
                data.msisdn?.let { msisdn -> FeatureToggle.updateFeatureToggles(msisdn, features) }
            }

            // A slave that lacks features or msisdn is skipped on its own, and the loop goes on
            // with the next slave.
            data.slaves?.forEach {
                val features = it.features ?: return@forEach
                val msisdn = it.msisdn ?: return@forEach
                FeatureToggle.updateFeatureToggles(msisdn, features)
            }
        }


        if (response.isOkWithData) {
            ControllerAuth.onAuth(response.data!!.toJson(), UserAuthFinish(callback))
        } else {
            // The error code is matched without regard to case, so "unauthorized" also leads to
            // logout, and the callback is told before logout runs.
            if (response.isErrorWithStruct && "UNAUTHORIZED".equals(
                    response.errorCode,
                    ignoreCase = true
                )
            ) {
                callback?.error("UNAUTHORIZED", response.errorText)
                ControllerAuth.logout()
            } else if (retry) {
                // With retry set, the callback is not told; ControllerApi is stopped, and update
                // is scheduled after autoReconnectRetryAfterMs.
                ControllerApi.stop()

                Timer.setWaitTimer(
                    ApiConfig.wsOptions.autoReconnectRetryAfterMs.toInt()
                ) { ControllerApi.update() }
            } else {
                callback?.error(response.errorCode, response.errorText)
            }
            // Runs on every outcome without data, including the unauthorized and retry paths.
            HelperSettings.loadProfileSettings(App.getContext())
        }
    }

    override fun timeout(request: ApiMessage) {
        if (retry) {
            ControllerApi.stop()

            Timer.setWaitTimer(ApiConfig.wsOptions.autoReconnectRetryAfterMs.toInt()) {
                ControllerApi.update()
            }
        } else {
            callback?.error(null, null)
        }
    }
}
