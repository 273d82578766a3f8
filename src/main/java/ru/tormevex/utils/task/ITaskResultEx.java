/*
 * Result callback that can also report a failure with a code and message.
 */
package ru.tormevex.utils.task;

public interface ITaskResultEx<T> extends ITaskResult<T>  {
	void error(String code, String message);
}
