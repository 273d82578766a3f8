package ru.tormevex.utils.task;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class TimerManager {
	public interface ITimerCallback {
	    void onTimerEvent(String taskName);
	}
		
	/**
	 * Settings of one named timer; the TimerTask is created once in the constructor and reads name
	 * and isSingle when it runs.
	 */
	protected static class TaskOptions {
		public String name;
		public int interval;
		public int delay;
		public boolean isSingle;
		public TimerTask task;
		
		public TaskOptions(String name, int interval, ITimerCallback callback) {
			this(name, interval, callback, false, interval);
		}
		
		public TaskOptions(String name, int interval, ITimerCallback callback, boolean isSingle) {
			this(name, interval, callback, true, interval);
		}

		/**
		 * Periodic timer whose first run waits delay ms and then repeats every interval ms.
		 */
		public TaskOptions(String name, int interval, ITimerCallback callback, int delay) {
			this(name, interval, callback, false, delay);
		}		
		
		public TaskOptions(String name, int interval, ITimerCallback callback, boolean isSingle, int delay) {
			this.name = name;
			this.interval = interval;
			this.delay = delay;
			this.isSingle = isSingle;
			task = createTask(callback);
		}
		
		private TimerTask createTask(final ITimerCallback callback) {
			return new TimerTask() {
				@Override
				public void run() {
					// A single-shot timer removes itself before calling back, so the callback can
					// add a new timer under the same name without it being deleted.
					if (isSingle) {
						// Only this task's own entry is removed, never one re-added under the name.
						cancel();
						tasks.remove(name, TaskOptions.this);
					}
					try {
						callback.onTimerEvent(name);
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			};
		}
		
	}
	
	private static final String TAG = "TimerManager";	
	/**
	 * One shared Timer thread runs every callback, so a slow callback delays all the others.
	 */
	private static Timer timer = new Timer();
	private static ConcurrentHashMap<String, TaskOptions> tasks = new ConcurrentHashMap<String, TaskOptions>();
	
	/**
	 * Добавление нового периодического таймера
	 * При добавлении таймера с уже существующим названием - предыдущий, автоматически, удаляется
	 * 
	 * @param name - Название таймера (для доступа )
	 * @param interval - Период вызова, в мс
	 * @param callback - Методы вызова
	 */
	public static void addTask(String name, int interval, final ITimerCallback callback) {
		addTask(new TaskOptions(name, interval, callback));
	}
	
	/**
	 * Добавление нового таймера-однократки
	 * При добавлении таймера с уже существующим названием - предыдущий, автоматически, удаляется
	 * 
	 * @param name - Название таймера (для доступа)
	 * @param interval - Период вызова, в мс
	 * @param callback - Методы вызова
	 */
	public static void addSingleTask(String name, int interval, final ITimerCallback callback) {
		addTask(new TaskOptions(name, interval, callback, true));
	}
	
	private static void addTask(TaskOptions options) {
		// At most one timer per name: the old TimerTask is cancelled before the new one is stored.
		deleteTask(options.name);

		tasks.put(options.name, options);
		// Timer.schedule throws IllegalArgumentException if interval is not positive or delay is
		// negative.
		timer.schedule(options.task, options.delay, options.interval);
	}
	
	/**
	 * Проверка, существует ли такое название таймера
	 * @param name
	 * @return true - если существует таймер
	 */
	public static boolean existTask(String name) {
		return tasks.containsKey(name);
	}
	
	/**
	 * Удаление таймера
	 * @param name
	 */
	public static void deleteTask(String name) {
		// Unknown names are ignored. Cancelling stops future runs only; a run already in progress
		// finishes.
		TaskOptions options = tasks.remove(name);
		if (options != null) {
			options.task.cancel();
		}
	}
}
