/*
 * Callback for a two-way choice, answered with either ok or cancel.
 */
package ru.tormevex.utils.task;

public interface ITaskConfirm {
	void ok();
	void cancel();
}
