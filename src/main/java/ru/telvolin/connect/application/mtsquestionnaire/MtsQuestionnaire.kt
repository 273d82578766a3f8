/*
 * Sets up the TNPS SDK once and keeps its main and slave MSISDNs in line with the signed-in
 * profile. init creates the SDK, LaunchPollHandler and EventDispatcher, and registers lifecycle
 * and profile-change listeners. The other methods do nothing until init has set the SDK. The SDK
 * is started when ActivityMain is created for an authorized user with a non-blank master MSISDN,
 * and poll URLs from it go to LaunchPollHandler. It is resumed and stopped along with
 * ActivityMain.
 */
package ru.telvolin.connect.application.mtsquestionnaire

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import com.ru.stream.mtsquestionnaire.TnpsSdk
import com.ru.stream.mtsquestionnaire.TnpsSdkImpl
import com.ru.stream.mtsquestionnaire.data_models.AppData
import java.util.concurrent.atomic.AtomicBoolean
import ru.telvolin.connect.activities.ActivityMain
import ru.telvolin.connect.application.App
import ru.telvolin.connect.application.tools.SimpleActivityLifecycleCallbacks
import ru.telvolin.connect.auth.Data.AuthProfile
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.logic.controllers.OnProfileChangeListener

object MtsQuestionnaire {
    private const val APPLICATION_ID = "showcase_YOUR_APPLICATION_ID"
    private const val OPERATION_SYSTEM = "Android"
    private val OPERATION_SYSTEM_VERSION = Build.VERSION.SDK_INT.toString()
    private const val RELEASE_VERSION = "3.3.5"

    /**
     * compareAndSet makes any later init call return at once, even when calls race on different
     * threads.
     */
    private val initialized = AtomicBoolean()
    private var tnpsSdk: TnpsSdk? = null
    private var eventDispatcher: EventDispatcher? = null
    private var isActivityResume = false
    /**
     * Reads launchPollHandler at call time, so a URL delivered while it is null is ignored.
     */
    private val launchPoll: (String) -> Unit = { launchPollHandler?.handlePollUrl(it) }
    private val profileChangeListener = object : OnProfileChangeListener {
        override fun onProfileChanged(masterProfile: AuthProfile?, oldActiveProfile: AuthProfile?, activeProfile: AuthProfile?) {
            // Example: if the active profile's instance differs from the master's, its non-blank
            // MSISDN becomes the slave. If the instances match, including both being null, the
            // slave is cleared.
            if (masterProfile?.instance_id != activeProfile?.instance_id) {
                activeProfile?.msisdn
                    ?.takeIf { it.isNotBlank() }
                    ?.let(::setSlaveMsisdn)
            } else {
                tnpsSdk?.setCurrentMsisdnSlave(null)
            }
        }
    }
    internal var launchPollHandler: LaunchPollHandler? = null

    fun init(application: Application) {
        if (initialized.compareAndSet(false, true).not()) return

        tnpsSdk = TnpsSdkImpl(application, true)
        application.registerActivityLifecycleCallbacks(callback)
        ControllerAuth.registerOnProfileChangeListener(profileChangeListener)
        launchPollHandler = LaunchPollHandler(application)
        eventDispatcher = EventDispatcher(application, tnpsSdk!!)
    }

    fun start(msisdnMain: String, msisdnSlave: String? = null) {
        tnpsSdk?.start(
                AppData(
                    APPLICATION_ID, App.getAppInstanceId(),
                    msisdnMain, msisdnSlave, OPERATION_SYSTEM,
                    OPERATION_SYSTEM_VERSION, RELEASE_VERSION
                ),
                launchPoll
            )
    }

    /**
     * A null or blank MSISDN changes nothing. Otherwise the main MSISDN is replaced and the slave
     * is cleared, so no slave from the previous main survives.
     */
    fun setMainMsisdn(msisdn: String?) {
        msisdn?.takeIf { it.isNotBlank() }?.let {
            tnpsSdk?.also { sdk ->
                sdk.setCurrentMsisdnMain(it)
                sdk.setCurrentMsisdnSlave(null)
            }
        }
    }

    /**
     * Evaluates to Unit in every case; null or blank input is ignored.
     */
    fun setSlaveMsisdn(msisdn: String?) = msisdn?.takeIf { it.isNotBlank() }?.let {
        tnpsSdk?.setCurrentMsisdnSlave(it)
    } ?: Unit

    fun resetMainAndSlaveMsisdns() {
        tnpsSdk?.also {
            it.setCurrentMsisdnMain(null)
            it.setCurrentMsisdnSlave(null)
        }
    }

    private fun onActivityMainCreated() {
        if (ControllerAuth.isAuth().not()) return
        // Creation of ActivityMain is ignored when the user is not authorized or the master MSISDN
        // is missing or blank.
        val msisdnMain = ControllerAuth.getMasterProfile()?.msisdn?.takeIf {
            it.isNotBlank()
        } ?: return
        // Example: if the master is "A" and the current MSISDN is also "A", the slave is passed as
        // null; a different non-blank value is passed as the slave.
        val msisdnSlave = ControllerAuth.getMsisdn()?.takeIf {
            it.isNotBlank() && it != msisdnMain
        }

        start(msisdnMain, msisdnSlave)
    }

    private val callback: SimpleActivityLifecycleCallbacks = object : SimpleActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (activity is ActivityMain) onActivityMainCreated()
        }

        override fun onActivityResumed(activity: Activity) {
            // The flag is set when any activity resumes, not only ActivityMain.
            if (activity is ActivityMain) tnpsSdk?.resume()
            isActivityResume = true
        }

        override fun onActivityStopped(activity: Activity) {
            // stop reaches the SDK only if any activity was resumed since ActivityMain last
            // stopped.
            if (activity is ActivityMain) {
                if (isActivityResume) tnpsSdk?.stop()
                isActivityResume = false
            }
        }
    }
}
