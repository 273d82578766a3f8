/*
 * Background task with no return value. execute clears earlier cancellation and registers cancel
 * with an optional disposer. It then queues the task on the shared ThreadPool, which calls run and
 * sends any thrown exception to error through postError.
 */
package ru.zenbeno.lib_async.tasks;

import ru.zenbeno.lib_async.threading.ThreadPool;

public abstract class Task extends TaskBase {

	// constructor
	// ====================================================================================================
	public Task() {

	}

	// override
	// ====================================================================================================
	protected abstract void error(Exception exception);

	@Override
	public Task execute(TasksDisposer disposer) {
		// Without this reset, a task cancelled on an earlier run would be skipped by the pool when
		// executed again.
		reset();
		if (disposer != null)
			disposer.addTask(this::cancel);
		ThreadPool.execute(this);
		return this;
	}

	// run
	// ====================================================================================================
	public abstract void run();

}
