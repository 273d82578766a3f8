/*
 * Callback that reports a task's outcome as a success flag and a message.
 */
package ru.tormevex.utils.task;

public interface ITaskCallback {
	void result(boolean isOK, String message);
}
