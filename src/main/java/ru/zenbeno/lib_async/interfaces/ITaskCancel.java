/*
 * Single-method cancel callback, stored by TasksDisposer and returned by Timer.
 */
package ru.zenbeno.lib_async.interfaces;

@FunctionalInterface
public interface ITaskCancel {

	void cancel();

}
