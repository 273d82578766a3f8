package ru.telvolin.connect.record

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock

/**
 * [HandlerThread] для отправки любых событий.
 */
class DispatchThread(name: String, priority: Int) : HandlerThread(name, priority) {

    /**
     * Фоновый [Handler] для отправки задач.
     */
    private val handler by lazy { Handler(looper) }

    /**
     * [Handler] для вызовов коллбека в главном потоке.
     */
    private val mainThreadHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Отправить задачу.
     *
     * @param runnable Задача.
     */
    fun post(runnable: Runnable) {
        // The first post builds the handler from looper, which is null until start() is called, so
        // start the thread before posting.
        handler.post(runnable)
    }

    /**
     * Отправить задачу.
     *
     * @param f Задача.
     */
    fun post(f: () -> Unit) {
        handler.postAtTime({ f() }, f, SystemClock.uptimeMillis())
    }

    /**
     * Отменить отправленную задачу.
     *
     * @param runnable Задача.
     */
    fun cancel(runnable: Runnable?) {
        // A null task does nothing, so callers can pass a task that may never have been posted.
        if (runnable == null) return
        handler.removeCallbacks(runnable)
    }

    /**
     * Отменить отправленную задачу.
     *
     * @param f Задача.
     */
    fun cancel(f: (() -> Unit)?) {
        if (f == null) return
        handler.removeCallbacksAndMessages(f)
    }

    /**
     * Запустить задачу в главном потоке.
     *
     * @param runnable Задача.
     */
    fun runOnUiThread(runnable: Runnable?) {
        // This always posts, even from the main thread, so the task runs later rather than inline.
        // A null task is ignored.
        runnable?.let { mainThreadHandler.post(it) }
    }

    /**
     * Запустить задачу в главном потоке.
     *
     * @param f Задача.
     */
    fun runOnUiThread(f: (() -> Unit)?) {
        f?.let { mainThreadHandler.post { f() } }
    }
}
