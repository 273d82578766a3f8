/*
 * A WorkManager job whose run logs its start and calls
 * ControllerCapabilities.onWorkerScheduleReceived on the worker thread.
 */
package ru.telvolin.connect.logic.controllers.capabilities

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import ru.tormevex.utils.logger.Log

internal class CapabilitiesWorker(
    context: Context,
    params: WorkerParameters
) : Worker(context, params) {

    companion object {
        internal const val WORKER_TAG = "capabilities_worker"
    }

    override fun doWork(): Result {
        Log.i("ControllerCapabilities", "CapabilitiesWorker is started")
        ControllerCapabilities.onWorkerScheduleReceived()
        // Success is reported unless the call above throws, so WorkManager never retries a
        // completed run.
        return Result.success()
    }

}
