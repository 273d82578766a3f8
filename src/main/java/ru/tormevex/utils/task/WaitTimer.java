package ru.tormevex.utils.task;

import android.app.Activity;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import ru.tormevex.utils.logger.Log;

/**
 * Класс, позволяющий запускать наборы именованных ожиданий
 * служит дополнением к TimerManager 
 *
 */
public class WaitTimer {
	private final static String TAG = "WaitTimer";
	/**
	 * Pending wait names mapped to their interval in ms; an entry lives from addWait until the
	 * wait fires or is removed.
	 */
	private static ConcurrentHashMap<String, Integer> waits =  new ConcurrentHashMap<String, Integer>();
	
	/**
	 * Проверяет, запущено ли ожидание с указанным именем
	 * 
	 * @param waitName
	 * @return	true - если ожидание запущено
	 */
	public static boolean hasWait(String waitName) {
		return waits.containsKey(waitName);
	}
	
	/**
	 * Добавляет ожидание, с автоматическим присвоением имени
	 * @param interval		Значение ожидания
	 * @param callback		Метод-событие по оконанию таймера
	 */
	public static void addWait(int interval, IWaitFinish callback) {
		// A random UUID name keeps anonymous waits from replacing each other.
		addWait(UUID.randomUUID().toString(), interval, null, callback);
	}

	/**
	 * Добавляет ожидание, с автоматическим присвоением имени
	 * @param interval		Значение ожидания
	 * @param activity		Activity, в UI потоке которой вызывается событие
	 * @param callback		Метод-событие по оконанию таймера
	 */
	public static void addWait(int interval, Activity activity, IWaitFinish callback) {
		addWait(UUID.randomUUID().toString(), interval, activity, callback);
	}
	
	/**
	 * Добавляет ожидание с указанным именем ожидания
	 * @param interval		Значение ожидания
	 * @param waitName		Имя ожидания для последющей работы
	 */
	public static void addWait(String waitName, int interval, IWaitFinish callback) {
		addWait(waitName, interval, null, callback);
	}
	
	/**
	 * Добавляет ожидание с указанным именем ожидания
	 * @param waitName		Имя ожидания для последющей работы
	 * @param interval		Значение ожидания
	 * @param callback		Метод-событие по оконанию таймера
	 */
	public static void addWait(final String waitName, int interval, final Activity activity, final IWaitFinish callback) {
		// For a reused name, only the newest callback will fire.
		if (hasWait(waitName)) {
			Log.d(TAG, "Wait already exist: " + waitName + ". Wait replaced.");
			removeWait(waitName);
		}

		Log.d(TAG, "Add wait: " + waitName);
		final Integer token = new Integer(interval);
		synchronized (waits) {
			waits.put(waitName, token);
		}
		
		// The timer has the same name as the wait, so removeWait cancels both by one key.
		TimerManager.addSingleTask(waitName, interval, new TimerManager.ITimerCallback() {
			
			@Override
			public void onTimerEvent(String name) {
				// The wait must still be registered, so a wait removed just as its timer fires
				// does not call back.
				boolean fire;
				synchronized (waits) {
					fire = waits.get(name) == token;
					if (fire) {
						waits.remove(name);
					}
				}
				if (fire) {
					Log.d(TAG, "Wait finish: " + name);
					
					// Without an activity, the callback runs on the Timer thread, not on the UI
					// thread.
					if (activity != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								callback.waitFinish(waitName);
							}
						});
					} else {
						callback.waitFinish(waitName);
					}
				}
			}
		});
	}
	
	/**
	 * Удаляет имя ожидания
	 * @param waitName
	 */
	public static void removeWait(String waitName) {
		synchronized (waits) {
			waits.remove(waitName);
		}
		TimerManager.deleteTask(waitName);
	}
	
	/**
	 * Интерфейс события-метода оконания ожидания
	 *
	 */
	public static interface IWaitFinish {
		/**
		 * Событие окончания ожидания
		 * @param wailName - имя ожидания
		 */
		void waitFinish(String wailName);
	}
}
