package ru.telvolin.connect.application.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * Сервис для поддержания жизни приложения
 *
 * Сервис можно запускать и останавливать, будет видно в следующаих логах:
 * AppAliveHolderService: onStartCommand
 * AppAliveHolderService: onDestroy
 *
 * Запуск сервиса с использованием AppAliveHolderService.start(context, duration)
 * Остановка сервиса без ожидания duration с использованием AppAliveHolderService.stop(context)
 */
class AppAliveHolderService : Service() {

    companion object {
        private const val KEY_DURATION = "duration"
        private const val DEFAULT_DURATION = 4L
        private const val MIN_DURATION = 0L

        private val TAG = AppAliveHolderService::class.java.simpleName

        private val TIME_UNIT = TimeUnit.SECONDS

        /**
         * Запускает AppAliveHolderService
         *
         * @param context Контекст
         * @param duration Длительность. После столького срока - сервис будет остановлен
         */
        @JvmOverloads
        fun start(context: Context, duration: Long = DEFAULT_DURATION) {
            val intent = Intent(context, AppAliveHolderService::class.java)
            // Negative durations are clamped to 0, so start(context, -3) schedules the stop at
            // once instead of passing a negative delay.
            intent.putExtra(KEY_DURATION, max(MIN_DURATION, duration))

            context.startService(intent)
        }

        /**
         * Принудительно останавливает AppAliveHolderService
         *
         * @param context Контекст
         */
        fun stop(context: Context) {
            val intent = Intent(context, AppAliveHolderService::class.java)
            context.stopService(intent);
        }

    }

    // Исполнитель, выполняющий отложенную задачу
    private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    // Запланированное задание
    private var scheduledFuture: ScheduledFuture<*>? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d(TAG, "onStartCommand")

        // Every start request re-arms the timer, so the service stops the given duration after the
        // latest start, not the first.
        scheduleStop(intent)

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        // The executor belongs to this instance, so a recreated service gets a new one.
        executor.shutdown()

        Log.d(TAG, "onDestroy")
    }

    private fun scheduleStop(intent: Intent?) {
        // Отмена предыдущей задачи, если существует
        scheduledFuture?.cancel(false)

        // Получаем время из intent или устанавливаем значение по умолчанию
        val scheduledDuration = if (intent == null) {
            DEFAULT_DURATION
        } else {
            intent.getLongExtra(KEY_DURATION, DEFAULT_DURATION)
        }

        // The task runs on the executor thread, not the main thread.
        scheduledFuture = executor.schedule({
            stopSelf()
        }, scheduledDuration, TIME_UNIT)

        Log.d(TAG, "scheduleStop. Duration: $scheduledDuration")
    }

}
