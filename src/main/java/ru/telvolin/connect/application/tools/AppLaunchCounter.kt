package ru.telvolin.connect.application.tools

import android.app.Activity
import android.app.Application
import android.os.Bundle

import ru.telvolin.connect.helpers.HelperSp

/**
 * Счётчик запусков приложения
 * Счётчик учитывает только запуски из холодного состояния
 * Механиз ведения учёта запусков следующий: подключаем к приложению [SimpleActivityLifecycleCallbacks], в нём
 *      слушаем события создания Activity. Если при создании Activity - кроме неё нет других рабочих Activity,
 *      то это запуск приложения из холодного состояния
 */
object AppLaunchCounter {

    private val sp = HelperSp.getSpCommon()

    private const val APP_LAUNCH_COUNTER = "app_launch_counter"

    /**
     * Holds each activity from creation until it is destroyed.
     */
    private val activities = mutableSetOf<Activity>()

    /**
     * The new activity is added before this check, so the first activity of a process gives size 1
     * and counts as a launch.
     */
    private val isAppLaunch get() = activities.size <= 1

    /**
     * True while the last destroyed activity is being recreated for a configuration change.
     */
    private var isRecreating = false

    private val callback = object : SimpleActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activities.add(activity)

            if (isAppLaunch && !isRecreating) {
                // Adds one to the stored value for each launch found.
                sp.saveLong(APP_LAUNCH_COUNTER, getAppLaunchCount() + 1)
            }
            isRecreating = false
        }

        override fun onActivityDestroyed(activity: Activity) {
            activities.remove(activity)
            isRecreating = activity.isChangingConfigurations
        }
    }

    fun attach(application: Application) {
        application.registerActivityLifecycleCallbacks(callback)
    }

    fun getAppLaunchCount(): Long {
        return sp.loadLong(APP_LAUNCH_COUNTER) ?: 0
    }

}
