package ru.telvolin.connect.application

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.Single
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference
import ru.tormevex.utils.app.BaseApp
import ru.telvolin.connect.activities.ActivityMain
import ru.telvolin.connect.application.tools.SimpleActivityLifecycleCallbacks
import ru.telvolin.connect.helpers.HelperSp
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher

/**
 * The Application. Tracks the activities so that the rest of the app can ask for the current one,
 * whether any is started and whether ActivityMain still exists. The application-wide
 * initialisation is done by [AppInit], which the splash and EngineService call.
 */
class App : BaseApp() {

    override fun onCreate() {
        super.onCreate()
        app = this
        registerActivityLifecycleCallbacks(activityTracker)
    }

    companion object {

        private const val SP_THEME = "theme"
        private const val KEY_THEME = "theme"
        private const val KEY_FOLLOW = "follow"

        private lateinit var app: App

        /**
         * The last activity created, started or resumed, but ActivityMain while it lives (a screen
         * over it, like the call screen, reaches it here); cleared when it is destroyed. Its get()
         * gives Kotlin callers a platform type, as they use the activity both ways (?. and .).
         */
        private val currentActivity = AtomicReference<Activity>(null)
        private var mainActivity = WeakReference<ActivityMain>(null)
        private var startedCount = 0

        private val activityTracker = object : SimpleActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                track(activity)
                if (activity is ActivityMain) mainActivity = WeakReference(activity)
            }

            override fun onActivityStarted(activity: Activity) {
                startedCount++
                track(activity)
            }

            override fun onActivityResumed(activity: Activity) {
                track(activity)
            }

            override fun onActivityStopped(activity: Activity) {
                if (startedCount > 0) startedCount--
            }

            override fun onActivityDestroyed(activity: Activity) {
                currentActivity.compareAndSet(activity, null)
                if (mainActivity.get() === activity) mainActivity.clear()
            }

            private fun track(activity: Activity) {
                if (activity is ActivityMain || !isActivityMainAlive()) currentActivity.set(activity)
            }
        }

        /** The application context. */
        @JvmStatic
        fun getContext(): Context = app

        val context: Context
            @JvmName("context") get() = getContext()

        @JvmStatic
        fun getInstance(): App = app

        /** The current activity, or null when there is none. */
        @JvmStatic
        fun getActivity() = currentActivity.get()

        /** True while at least one activity of the app is started (visible). */
        @JvmStatic
        fun isActive(): Boolean = startedCount > 0

        /** True while an ActivityMain exists and is not destroyed. */
        @JvmStatic
        fun isActivityMainAlive(): Boolean = mainActivity.get()?.isDestroyed == false

        @JvmStatic
        fun getMainFragmentManager(): FragmentManager? =
            mainActivity.get()?.supportFragmentManager

        // Java callers reach BaseApp's static of the same name
        fun getAppVersion(): String = BaseApp.getAppVersion()

        // Java callers reach BaseApp's static of the same name
        fun getApplicationName(): String? = BaseApp.getApplicationName()

        /**
         * A random id made on the first call and kept (common preferences, app_instance_id) for
         * the life of the installation.
         */
        @JvmStatic
        @Synchronized
        fun getAppInstanceId(): String {
            val sp = HelperSp.getSpCommon()
            return sp.loadString(HelperSp.SP_APP_INSTANCE_ID) ?: UUID.randomUUID().toString().also {
                sp.saveString(HelperSp.SP_APP_INSTANCE_ID, it)
            }
        }

        /**
         * The analytics client id: the Firebase Analytics app instance id, or the app instance id
         * when Firebase has none.
         */
        @JvmStatic
        fun getAnalyticsClientId(): Single<String> = Single.create { emitter ->
            FirebaseAnalytics.getInstance(app).appInstanceId.addOnCompleteListener { task ->
                val id = if (task.isSuccessful) task.result else null
                emitter.onSuccess(if (id.isNullOrEmpty()) getAppInstanceId() else id)
            }
        }

        /**
         * Sets the theme saved in the "theme" preferences: the system's when "follow" is "true"
         * (the default), otherwise the chosen one ("light" unless "dark" is saved).
         */
        @JvmStatic
        fun setAppTheme() {
            val pref = app.getSharedPreferences(SP_THEME, Context.MODE_PRIVATE)
            if (pref.getString(KEY_FOLLOW, "true") == "true") {
                setSystemNightMode()
            } else {
                ThemeSwitcher.appTheme =
                    if (pref.getString(KEY_THEME, "light") == "light") AppTheme.LIGHT_THEME else AppTheme.DARK_THEME
            }
        }

        /** Sets the light or dark theme after the system's night mode. */
        @JvmStatic
        fun setSystemNightMode() {
            val nightMode = app.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            ThemeSwitcher.appTheme =
                if (nightMode == Configuration.UI_MODE_NIGHT_YES) AppTheme.DARK_THEME else AppTheme.LIGHT_THEME
        }
    }
}
