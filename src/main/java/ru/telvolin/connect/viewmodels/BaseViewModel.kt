package ru.telvolin.connect.viewmodels

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * ViewModel with one background thread for repository work, so tasks run in the order they are
 * posted, and a hand-off back to the main thread.
 */
abstract class BaseViewModel : ViewModel() {

    private val workerExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    protected fun runOnWorkerThread(task: Runnable) {
        // Tasks after onCleared are dropped.
        if (workerExecutor.isShutdown) return
        workerExecutor.execute(task)
    }

    protected fun runOnUiThread(task: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run()
        } else {
            mainHandler.post(task)
        }
    }

    /**
     * For work that must run even after onCleared, outside the ordered worker thread.
     */
    protected fun runInNewThread(task: Runnable) {
        Thread(task).start()
    }

    protected fun isExecutorShutdown(): Boolean = workerExecutor.isShutdown

    override fun onCleared() {
        workerExecutor.shutdown()
        super.onCleared()
    }
}
