/*
 * Completion callback plus an error hook taking a code and message, so it cannot be a lambda.
 */
package ru.zenbeno.lib_async.interfaces;

public interface ITaskCompleteEx extends ITaskComplete {
	void error(String code, String message);
}
