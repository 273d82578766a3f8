/*
 * Process-wide executor for Task, TaskResult and plain runnables. A lazily created singleton owns
 * a ThreadPoolExecutor backed by an unbounded queue. Each task is wrapped so cancellation is
 * checked on the pool thread just before run. Any exception is logged and passed to the task's
 * postError, and failures inside postError are logged as well.
 */
package ru.zenbeno.lib_async.threading;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import ru.zenbeno.lib_async.tasks.Task;
import ru.zenbeno.lib_async.tasks.TaskResult;
import ru.zenbeno.lib_utils.logs.UtilsLog;

public class ThreadPool {

    private static final String TAG = ThreadPool.class.getSimpleName();

    /**
     * With an unbounded LinkedBlockingQueue, ThreadPoolExecutor adds threads beyond the core count
     * only when the queue is full. That never happens here, so at most three threads run.
     */
    private static final int CORE_POOL_SIZE = 3;
    private static final int MAX_POOL_SIZE = 5;
    private static final int KEEP_ALIVE_TIME = 120;
    private static final TimeUnit TIME_UNIT = TimeUnit.SECONDS;
    private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<>();

    private static volatile ThreadPool executor;
    private ThreadPoolExecutor poolExecutor;

    private ThreadPool() {
        poolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                KEEP_ALIVE_TIME,
                TIME_UNIT,
                WORK_QUEUE
        );
    }

    /**
     * synchronized ensures only one instance is built even when several threads submit their first
     * task at once.
     */
    private static synchronized ThreadPool getInstance() {
        if (executor == null)
            executor = new ThreadPool();
        return executor;
    }

    public static void execute(Runnable runnable) {
        getInstance().exec(runnable);
    }

    public static void execute(Task task) {
        getInstance().exec(task);
    }

    public static void execute(TaskResult task) {
        getInstance().exec(task);
    }

    public void exec(Task task) {
        poolExecutor.execute(() -> {
            try {
                // Checked on the pool thread, so a task cancelled while still queued is skipped
                // with no run and no callback.
                if (!task.cancelled())
                    task.run();
            } catch (Exception e) {
                UtilsLog.e(TAG, "Unhandled exception", e);
                try {
                    task.postError(e);
                } catch (Exception inEx) {
                    UtilsLog.e(TAG, "Unhandled exception", inEx);
                }
            }
        });
    }

    public void exec(TaskResult task) {
        poolExecutor.execute(() -> {
            try {
                // The value goes straight to postResult, which drops it if cancel arrived while
                // run was working.
                if (!task.cancelled())
                    task.postResult(task.run());
            } catch (Exception e) {
                UtilsLog.e(TAG, "Task execute error", e);
                try {
                    task.postError(e);
                } catch (Exception inEx) {
                    UtilsLog.e(TAG, "Unhandled exception", inEx);
                }
            }
        });
    }

    private void exec(Runnable runnable) {

        poolExecutor.execute(runnable);

    }

}
