/*
 * Holds the cancel flag and callback delivery shared by Task and TaskResult. The thread that
 * constructs the task is recorded. If that was the main thread, post and postError queue the
 * callback on the main looper; otherwise they run it inline on the worker thread. A callback is
 * dropped only when the task is already cancelled at the moment it is posted.
 */
package ru.zenbeno.lib_async.tasks;

import ru.zenbeno.lib_async.threading.MainThread;

abstract class TaskBase {

	/**
	 * Captured at construction time, not at execute, so delivery follows the thread that created
	 * the object.
	 */
	private final boolean fromMainThread = MainThread.isMainThread();

	/**
	 * Volatile because cancel and reset come from other threads while a pool thread reads the
	 * flag.
	 */
	private volatile boolean canceled = false;

	// constructor
	// ====================================================================================================
	public TaskBase() {

	}

	// override
	// ====================================================================================================
	protected abstract void error(Exception exception);

	public abstract TaskBase execute(TasksDisposer disposer);

	// post
	// ====================================================================================================
	public void post(Runnable runnable) {
		if (!canceled)
			if (fromMainThread)
				MainThread.getInstance()
						.post(runnable);
			else
				runnable.run();
	}

	public void postError(Exception exception) {
		if (!canceled)
			if (fromMainThread)
				MainThread.getInstance()
						.post(() -> error(exception));
			else
				error(exception);
	}

	// cancel
	// ====================================================================================================
	public void cancel() {
		canceled = true;
	}

	public boolean cancelled() {
		return canceled;
	}

	void reset() {
		canceled = false;
	}

}
