/*
 * Registers one questionnaire event with the SDK once the app has been launched more than three
 * times, ActivityMain is resumed and the launch has lasted longer than 3000 ms. Lifecycle
 * callbacks, registered at construction, track live activities by class. The check runs through a
 * Handler bound to the constructing thread's Looper. Only the destruction of an ActivityCall
 * queues it. While ActivityMain exists but is not ready, the check reposts itself every 200 ms.
 * Creating an ActivityCall or destroying ActivityMain cancels the pending check.
 */
package ru.telvolin.connect.application.mtsquestionnaire

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.ru.stream.mtsquestionnaire.TnpsSdk
import java.util.concurrent.TimeUnit
import ru.telvolin.connect.activities.ActivityCall
import ru.telvolin.connect.activities.ActivityMain
import ru.telvolin.connect.application.tools.AppLaunchCounter
import ru.telvolin.connect.application.tools.AppLaunchDuration
import ru.telvolin.connect.application.tools.SimpleActivityLifecycleCallbacks
import ru.telvolin.connect.helpers.mtsquestionnaire.HelperMtsQuestionnaire

class EventDispatcher(
    application: Application,
    private val tnpsSdk: TnpsSdk
) {
    /**
     * Keyed by concrete class, so a second instance of a class replaces the first, and destroying
     * either one removes the entry.
     */
    private val activities: MutableMap<Class<out Activity>, Activity> = mutableMapOf()
    private val mainHandler = Handler()

    /**
     * Example: a launch count of 3 ends the check for good and 4 passes. A duration of exactly
     * 3000 ms is not enough and causes a retry. Without a tracked ActivityMain the check ends
     * without retrying.
     */
    val runnable: () -> Unit = fun() {
        if (AppLaunchCounter.getAppLaunchCount() <= MIN_APP_LAUNCH_COUNT) return
        val activityMain = activities[ActivityMain::class.java] as? LifecycleOwner ?: return
        val state = activityMain.lifecycle.currentState
        val appLaunchDuration = AppLaunchDuration.getDuration()
        if (state == Lifecycle.State.RESUMED && appLaunchDuration > MIN_APP_LAUNCH_DURATION) {

            // A failed condition also ends the check without retrying, so nothing runs again until
            // the next ActivityCall is destroyed.
            if (!HelperMtsQuestionnaire.checkOutgoingCallsCondition()) {
                return
            }

            tnpsSdk.registerEvent(EVENT)
        } else {
            schedule(delayed = true)
        }
    }

    // One shared instance, so removeCallbacks matches what postDelayed queued
    private val runnableTask = Runnable { runnable() }

    val callback: SimpleActivityLifecycleCallbacks = object : SimpleActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activities[activity.javaClass] = activity
            // A call screen opening cancels any pending check, so the event is never registered
            // over a call.
            if (activity is ActivityCall) mainHandler.removeCallbacks(runnableTask)
        }

        override fun onActivityDestroyed(activity: Activity) {
            activities.remove(activity.javaClass)
            if (activity is ActivityMain) mainHandler.removeCallbacks(runnableTask)
            else if (activity is ActivityCall) schedule(delayed = true)
        }
    }

    init {
        application.registerActivityLifecycleCallbacks(callback)
    }

    private fun schedule(delayed: Boolean) {
        // A delay of zero would still run the check later on the Handler's queue, not inline.
        val delay: Long = if (delayed) DEFAULT_DELAY else 0
        mainHandler.postDelayed(runnableTask, delay)
    }

    companion object {
        private val TAG = EventDispatcher::class.java.simpleName
        private const val EVENT = "event_fe353c75-5602-462f-80e2-b578802896ad"
        private const val MIN_APP_LAUNCH_COUNT = 3L
        private val DEFAULT_DELAY = TimeUnit.MILLISECONDS.toMillis(200)
        private val MIN_APP_LAUNCH_DURATION = TimeUnit.MILLISECONDS.toMillis(3000)
    }
}
