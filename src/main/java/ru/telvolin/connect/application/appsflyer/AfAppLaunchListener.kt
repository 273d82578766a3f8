/*
 * Reports an app launch to analytics once, on the first activity creation after attach. attach
 * registers a lifecycle listener on the application. On that first creation the listener
 * unregisters itself, reads and clears a stored first-launch flag, and passes the result to
 * AfEventsDispatcher. All other lifecycle callbacks do nothing.
 */
package ru.telvolin.connect.application.appsflyer

import android.app.Activity
import android.app.Application
import android.os.Bundle
import ru.tormevex.utils.sp.SpSection
import ru.telvolin.connect.helpers.HelperSp

class AfAppLaunchListener private constructor(private val application: Application) : Application.ActivityLifecycleCallbacks {

    companion object {

        private const val IS_APP_FIRST_LAUNCH = "isAppFirstLaunch"

        fun attach(application: Application) {
            // The instance is not stored anywhere; after init registers it, the application's
            // callback list holds it until it unregisters itself.
            AfAppLaunchListener(application)
        }
    }

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    private val sp: SpSection = HelperSp.getSpCommon()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

        // Больше не требуется
        application.unregisterActivityLifecycleCallbacks(this)

        // A missing key counts as a first launch, so a fresh install reports true; the flag is
        // then saved as false and later launches report false.
        val isFirst = sp.loadBoolean(IS_APP_FIRST_LAUNCH) ?: true

        if (isFirst) {
            sp.saveBoolean(IS_APP_FIRST_LAUNCH, false)
        }

        AfEventsDispatcher.dispatchEventAppLaunch(application, isFirst)
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }
}
