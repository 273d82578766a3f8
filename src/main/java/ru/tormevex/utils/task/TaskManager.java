package ru.tormevex.utils.task;

import android.os.AsyncTask;
import android.os.Build;

/**
 * Менеджер фоновых задач
 * 
 * Позволяет запускать только одну задачу, при добавлении следующей - удалает предыдущую
 *
 */
public class TaskManager {
	public static final String TAG = "TaskManager";
	/**
	 * Only the most recently started task is tracked; execTask cancels the previous one and then
	 * forgets it.
	 */
	private static BackgroundTask lastTask;
	
	/**
	 * Запускает задачу, предварительно удалив предыдущую (если есть)
	 * 
	 * @param newTask
	 */
	public static void execTask(BackgroundTask newTask) {
		cancelLastTask();
		lastTask = newTask;
		// From Honeycomb on, execute() runs tasks one at a time, so the thread pool is chosen to
		// let them run in parallel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			lastTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			lastTask.execute();
		}
	}
	
	/**
	 * Удаление указанной задачи
	 * 
	 * @param task	Задача, которую необходимо отменить
	 */
	public static void cancelTask(BackgroundTask task) {
		task.cancel(true);
	}

	/**
	 * Удаление последней запущенной задачи
	 */
	public static void cancelLastTask() {
		try {
			if (lastTask != null && !lastTask.isCancelled()) {
				lastTask.cancel(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
