package ru.telvolin.connect.application.tools

import android.app.Activity
import android.app.Application
import android.os.Bundle

import java.util.concurrent.TimeUnit

/**
 * Измеритель длительности сеанса работы приложения
 * Счётчик учитывает только запуски из холодного состояния
 * Измеряет длительность сеанса времени в нужных единицах измерения начиная с [AppLaunchDuration.appLaunchTime]
 * [AppLaunchDuration.appLaunchTime] определяется в [AppLaunchDuration.callback]
 */
object AppLaunchDuration {

    /**
     * Only the first activity created in the process sets the start time; later ones are ignored.
     */
    private var isAppLaunch = true

    private var appLaunchTime: Long = 0L

    val callback = object : SimpleActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (isAppLaunch) {
                isAppLaunch = false
                appLaunchTime = System.currentTimeMillis()
            }
        }
    }

    fun attach(application: Application) {
        application.registerActivityLifecycleCallbacks(callback)
    }

    fun getDuration(unit: TimeUnit = TimeUnit.MILLISECONDS): Long {
        val currTime = System.currentTimeMillis()

        // 0 means no activity has been created yet, and the result is then 0.
        return if (appLaunchTime != 0L) {
            // convert truncates, e.g. 90 500 ms in SECONDS gives 90.
            unit.convert(currTime - appLaunchTime, TimeUnit.MILLISECONDS);
        } else {
            appLaunchTime
        }
    }

}
