package ru.tormevex.utils.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executors for background work and for the main (UI) thread.
 */
public class UtilExecutors {

	private static final int CORES = Runtime.getRuntime().availableProcessors();
	private static final long KEEP_ALIVE_SECONDS = 30;

	/**
	 * A pool with one thread per processor core; idle threads end after 30 s.
	 */
	public static ExecutorService createThreadPoolExecutor() {
		ThreadPoolExecutor executor = new ThreadPoolExecutor(CORES, CORES, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
				new LinkedBlockingQueue<>());
		executor.allowCoreThreadTimeOut(true);
		return executor;
	}

	/**
	 * Runs each command on the main thread, posted after what is already queued there.
	 */
	public static Executor createUiThreadExecutor() {
		Handler handler = new Handler(Looper.getMainLooper());
		return handler::post;
	}
}
