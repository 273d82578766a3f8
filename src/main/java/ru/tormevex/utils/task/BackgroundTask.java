package ru.tormevex.utils.task;

import android.os.AsyncTask;

import ru.tormevex.utils.logger.Log;

/**
 * Фоновое выполнение операции с взаимодействием с интерфейсом 
 * 
 *
 */
public abstract class BackgroundTask extends AsyncTask<Void, Void, Boolean> {
	private String taskName;
	private Exception exception;
	private static final String TAG = "BackgroundTask";

	public String getTaskName() {
		return taskName;
	}
	
	public Exception getException() {
		return this.exception;
	}
	
	public BackgroundTask() {
		super();
	}
	
	public BackgroundTask(String taskName) {
		this.taskName = taskName;
	}

	/**
	 * Должно возвращать true при успешном выполнении
	 * @return
	 */
	protected abstract Boolean exec();
	
	/**
	 * Обработка после выполения (для вызова финального события из UI потока)
	 * @param result true - если завершилось успешно
	 */
	protected abstract void postExec(Boolean result);
	
	@Override
	protected Boolean doInBackground(Void... params) {
		// A task cancelled before it started reports false and never runs exec().
		if (this.isCancelled()) {
			return false;
		}

		try {
			return exec();
		} catch (Exception e) {
			exception = e;
			return false;
		}
		
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (exception != null) {
			Log.e(TAG, "asynctask execute error", exception);
		}
		
		// An exception from postExec() replaces any stored exec() exception.
		try {
			postExec(result);
		} catch(Exception e) {
			Log.e(TAG, "asynctask post execute error", e);
			exception = e;
			cancel(true);
		}
	}
}
