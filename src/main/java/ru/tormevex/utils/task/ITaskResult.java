/*
 * Callback that receives a task's result as a value of type T.
 */
package ru.tormevex.utils.task;

public interface ITaskResult<T>  {
	void result(T o);
}
