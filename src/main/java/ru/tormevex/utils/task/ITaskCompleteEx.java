/*
 * Completion callback that can also report a failure with a code and message.
 */
package ru.tormevex.utils.task;

public interface ITaskCompleteEx extends ITaskComplete {
	void error(String code, String message);
}
