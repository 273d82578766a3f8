/*
 * Single no-argument callback, usable as a lambda because it declares one abstract method.
 */
package ru.zenbeno.lib_async.interfaces;

@FunctionalInterface
public interface ITaskComplete {
	void complete();
}
