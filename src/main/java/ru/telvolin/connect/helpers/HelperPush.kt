/*
 * Fetches the push token from FirebaseManager and passes it to the callback. If the first answer
 * is empty, it retries on a 500 ms timer until a token arrives or the wait runs out.
 */
package ru.telvolin.connect.helpers

import android.text.TextUtils
import ru.tormevex.utils.task.ITaskResult
import ru.tormevex.utils.task.TimerManager
import ru.telvolin.connect.push.FirebaseManager

object HelperPush {

    /**
     * Получить Push-токен.
     */
    fun getPushToken(callback: ITaskResult<String>) {
        FirebaseManager.getPushTokenFromFirebase { token ->
            if (TextUtils.isEmpty(token)) {
                // The task name is fixed, and deleteTask uses the same name to stop the polling.
                TimerManager.addTask(
                    "auth_wait_push_token",
                    500,
                    object : TimerManager.ITimerCallback {
                        @Volatile
                        private var waitTimer = 0

                        override fun onTimerEvent(taskName: String) {
                            // waitTimer adds 500 on each tick before asking again. On the tenth
                            // tick it reaches 5000, so that answer is passed on even if it is
                            // empty, and the callback is not left waiting forever.
                            waitTimer += 500

                            FirebaseManager.getPushTokenFromFirebase { token ->
                                if (!TextUtils.isEmpty(token) || waitTimer >= 5000) {
                                    callback.result(token)
                                    TimerManager.deleteTask("auth_wait_push_token")
                                }
                            }
                        }
                    }
                )
            } else {
                callback.result(token)
            }
        }
    }
}
