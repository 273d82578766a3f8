/*
 * Shows a poll URL in a web-view screen only while ActivityMain is resumed. handlePollUrl posts a
 * message carrying the URL to a Handler whose callback is handleMessage. handleUrl then checks the
 * tracked ActivityMain's state and either opens the screen or reposts the message after 200 ms.
 * Activities are tracked through lifecycle callbacks registered at construction.
 */
package ru.telvolin.connect.application.mtsquestionnaire

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.TimeUnit
import ru.tormevex.navigation.Navigation
import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.telvolin.connect.activities.ActivityMain
import ru.telvolin.connect.application.tools.SimpleActivityLifecycleCallbacks
import ru.telvolin.connect.screens.ScreenPollWebView

class LaunchPollHandler(
    val application: Application
) {
    private val activities: MutableMap<Class<out Activity>, Activity> = mutableMapOf()
    /**
     * The callback gets each message first; returning false lets the Handler fall through to its
     * default handling.
     */
    private val mainHandler = Handler(Handler.Callback(::handleMessage))
    val callback: SimpleActivityLifecycleCallbacks = object : SimpleActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activities[activity.javaClass] = activity
        }

        override fun onActivityDestroyed(activity: Activity) {
            activities.remove(activity.javaClass)
        }
    }

    init {
        application.registerActivityLifecycleCallbacks(callback)
    }

    fun handlePollUrl(url: String) {
        schedule(url, delayed = false)
    }

    private fun showWebView(url: String) {
        Navigation.showScreen(ScreenPollWebView.Builder.create(
            url,
            object : ITaskResultEx<String> {
                // A result or an error both close the poll screen the same way.
                override fun result(result: String?) {
                    Navigation.backScreen()
                }

                override fun error(code: String?, text: String?) {
                    Navigation.backScreen()
                }
            }
        ))
    }

    private fun schedule(url: String, delayed: Boolean) {
        // Only one URL is ever pending: if A and then B arrive before A is handled, A's message is
        // removed and only B is shown.
        mainHandler.removeMessages(MESSAGE_WHAT)
        val msg = Message.obtain(mainHandler, MESSAGE_WHAT, url)
        val delay: Long = if (delayed) DEFAULT_DELAY else 0
        mainHandler.sendMessageDelayed(msg, delay)
    }

    private fun handleMessage(msg: Message): Boolean {
        if (msg.what != MESSAGE_WHAT) return false

        // A message whose obj is not a String is left unhandled.
        val url = msg.obj as? String ?: return false
        handleUrl(url)

        return true
    }

    private fun handleUrl(url: String) {
        // With no ActivityMain tracked, the URL is dropped and not retried.
        val activityMain = activities[ActivityMain::class.java] as? LifecycleOwner ?: return
        if (activityMain.lifecycle.currentState != Lifecycle.State.RESUMED) {
            schedule(url, delayed = true)
            return
        }
        showWebView(url)
    }

    companion object {
        private const val MESSAGE_WHAT: Int = 100
        private val DEFAULT_DELAY = TimeUnit.MILLISECONDS.toMillis(200)
    }
}
