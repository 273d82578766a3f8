/*
 * Adds an error hook with a code and cause to the value callback, so implementations need a full
 * class.
 */
package ru.zenbeno.lib_async.interfaces;

public interface ITaskResultEx<T> extends ITaskResult<T> {
	void error(String code, String cause);
}
