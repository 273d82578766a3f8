/*
 * Callback that takes any number of untyped arguments for a task.
 */
package ru.tormevex.utils.task;

public interface ITaskCall {
		void call(Object... params);
}
