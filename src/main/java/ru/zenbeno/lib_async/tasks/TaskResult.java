/*
 * Background task that produces a value of type T. execute resets cancellation, registers cancel
 * with an optional disposer and queues the task on the shared ThreadPool. The pool passes run's
 * return value to postResult, and exceptions go to error through postError.
 */
package ru.zenbeno.lib_async.tasks;

import ru.zenbeno.lib_async.threading.ThreadPool;

public abstract class TaskResult<T> extends TaskBase {

	// constructor
	// ====================================================================================================
	public TaskResult() {
		super();
	}

	// override
	// ====================================================================================================
	protected abstract void result(T data);

	protected abstract void error(Exception exception);

	@Override
	public TaskResult<T> execute(TasksDisposer disposer) {
		reset();
		if (disposer != null)
			disposer.addTask(this::cancel);
		ThreadPool.execute(this);
		return this;
	}

	// run
	// ====================================================================================================
	public abstract T run();

	// post
	// ====================================================================================================
	public void postResult(T result) {
		// Wrapping result in a lambda makes the cancel check and thread choice in post apply to
		// the value.
		post(() -> result(result));
	}

}
