/*
 * Single-method callback that receives one value of type T, usable as a lambda.
 */
package ru.zenbeno.lib_async.interfaces;

@FunctionalInterface
public interface ITaskResult<T> {

	void result(T data);

}
