/*
 * Tracks network switches and kicks off follow-up work. A null network only tells this object's
 * listeners that the connection is gone. A non-null network is handled only if it differs from the
 * last one seen. In that case it is recorded, and if NetworkLiveData reports a usable connection,
 * the device state is sent. Success then runs update; failure first refreshes the web socket and
 * then runs update. Listeners are notified in every case. update does its work in a coroutine on
 * the Default dispatcher.
 */
package ru.telvolin.connect.helpers

import android.net.Network
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ru.tormevex.utils.date.UtilDate
import ru.tormevex.utils.task.ITaskResult
import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx
import ru.telvolin.connect.application.App
import ru.telvolin.connect.backend.ApiConfig
import ru.telvolin.connect.logic.controllers.ControllerApi
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.logic.controllers.capabilities.ControllerCapabilities
import ru.telvolin.connect.logic.controllers.send_message.ControllerSendMediaMessage
import ru.telvolin.connect.logic.controllers.send_message.RevokeController

object NetworkChangeController : CoroutineScope {

    /**
     * This holds the last network passed to networkEnableAction and is compared with equals to
     * drop repeats. networkDisableAction does not clear it.
     */
    private var lastNetwork: Network? = null

    val TAG: String = this.javaClass.name

    /**
     * With a SupervisorJob, a failing coroutine launched by update does not cancel the parent job
     * or later launches.
     */
    val parentJob: CompletableJob = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + parentJob

    val scope = CoroutineScope(coroutineContext)

    fun networkChange(network: Network?) {
        if (network == null) networkDisableAction()
        else networkEnableAction(network)
    }

    fun networkEnableAction(network: Network?) {

        // уведомляем только о подключении к новой сети
        if (network != null && network == lastNetwork) {
            return
        }
        lastNetwork = network

        // The device state is sent only when a Wi-Fi, cellular, Ethernet or Bluetooth transport is
        // active. Listeners below are notified regardless.
        if (NetworkLiveData.isNetworkAvaliable()) {
            ControllerApi.sendDeviceState(ApiConfig.WS_NETWORK_CHANGE_REQUEST_TIMEOUT, object : ITaskCompleteEx {
                override fun complete() {
                    update()
                }

                override fun error(code: String, text: String) {
                    // On error, update runs only from the web socket refresh callback, so it runs
                    // after that refresh completes.
                    ControllerApi.updateWebSocket {
                        update()
                    }
                }
            })
        }

        notifyNetworkChange(network)
    }

    fun networkDisableAction() {
        notifyNetworkChange(null)
    }

    private val listeners = mutableListOf<ITaskResult<Network?>>()

    fun subscribe(listener: ITaskResult<Network?>) {
        listeners.add(listener)
    }

    fun unsubscribe(listener: ITaskResult<Network?>?) {
        listeners.remove(listener)
    }

    private fun notifyNetworkChange(network: Network?) {
        for (listener in listeners)
            listener.result(network)
    }

    /**
     * Изменяет состояние на новые параметры
     */
    internal fun update() {
        // The body runs off the caller's thread. The time-diff refresh depends on connectivity and
        // the message and capability work on RCS being enabled. The revoke worker starts every
        // time.
        scope.launch {
            if (NetworkLiveData.isNetworkAvaliable()) {
                UtilDate.updateSpTimeDiff(App.getContext())
            }
            if (ControllerAuth.isRcsEnable()) {
                ControllerSendMediaMessage.startMessageWorker()
                ControllerCapabilities.checkOrInitContactCapabilityList()
            }
            RevokeController.startRevokeWorker()
        }
    }
}
