/*
 * Network-bound work scheduled by RevokeController.startRevokeWorker that passes every revoked
 * message whose delivery wait has already run out back to RevokeController.addMessage with a zero
 * delay.
 */
package ru.telvolin.connect.logic.controllers.send_message

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import ru.tormevex.utils.date.UtilDate
import ru.telvolin.connect.application.App
import ru.telvolin.connect.logic.controllers.ControllerMessenger
import ru.telvolin.connect.logic.controllers.ControllerSettings

/**
 * Воркер, который ставит в очередь на удаление отозванные сообщения,
 * время ожидания доставки которых уже истекло
 */
class RevokeMessageWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    companion object {
        const val TAG = "RevokeMessageWorker"
        const val WORKER_TAG = "revoke_message_worker"
    }

    override fun doWork(): Result {
        ru.tormevex.utils.logger.Log.i(TAG, "RevokeMessageWorker is started")

        ControllerMessenger.get().getRevokedMessage()?.let { list ->
            for (message in list) {
                // The deadline is timestamp plus the wait in seconds times 1000; e.g. timestamp
                // 1000000 and wait 300 give 1300000, queued only once the current timestamp is
                // past it. With no configured wait every message is skipped.
                if (message.timestamp + (ControllerSettings.getMessageWaitDelivery() ?: continue) * 1000 < UtilDate.getTimestampByCurrentTimezone(App.getContext())){
                    RevokeController.addMessage(message.messageId, 0)
                }
            }
        }
        return Result.success()
    }

    override fun onStopped() {
        ru.tormevex.utils.logger.Log.i(TAG, "RevokeMessageWorker is stopped")
        super.onStopped()
    }
}
