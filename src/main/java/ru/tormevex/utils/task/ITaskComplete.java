/*
 * Callback that signals a task has finished, with no result data.
 */
package ru.tormevex.utils.task;

public interface ITaskComplete {
	void complete();
}
