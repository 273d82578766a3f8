/*
 * Collects cancel callbacks from tasks and timers so that one cancelTasks call cancels them all.
 * Both list methods are synchronized, so callbacks can be added from any thread.
 */
package ru.zenbeno.lib_async.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ru.zenbeno.lib_async.interfaces.ITaskCancel;

public class TasksDisposer {

	private final String ID = UUID.randomUUID().toString();
	private List<ITaskCancel> tasks;
	private boolean disposed = false;

	public TasksDisposer() {
	}

	public String getId() {
		return ID;
	}

	public synchronized void addTask(ITaskCancel task) {
		if (tasks == null)
			tasks = new ArrayList<>();
		tasks.add(task);
	}

	public synchronized void cancelTasks() {
		if (tasks != null) {
			// disposed turns true only if something was added; calling cancelTasks before any
			// addTask leaves it false.
			disposed = true;
			for (ITaskCancel task : tasks)
				task.cancel();
			tasks.clear();
		}
	}

	public boolean isDisposed() {
		return disposed;
	}
}
