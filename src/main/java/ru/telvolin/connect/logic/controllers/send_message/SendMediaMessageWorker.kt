/*
 * WorkManager entry point that runs ControllerSendMediaMessage.sendMessageWorker on the worker
 * thread and then reports success; onStopped only logs.
 */
package ru.telvolin.connect.logic.controllers.send_message

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

/**
 * Воркер, запускающий отправку медиа сообщений
 */
class SendMediaMessageWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    companion object {
        const val TAG = "SendMediaMessageWorker"
        const val WORKER_TAG = "send_hold_media_worker"
    }

    override fun doWork(): Result {
        ru.tormevex.utils.logger.Log.i(TAG, "SendMediaMessageWorker is started")
        ControllerSendMediaMessage.sendMessageWorker()
        return Result.success()
    }

    override fun onStopped() {
        ru.tormevex.utils.logger.Log.i(TAG, "SendMediaMessageWorker is stopped")
        super.onStopped()
    }
}
