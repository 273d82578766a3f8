/*
 * Callback for a request outcome: the response, a coded failure, or a timeout.
 */
package ru.tormevex.utils.task;

public interface ITaskResponse {
	void ok(String response);
	void fail(String code, String message);
	void timeout();
}
