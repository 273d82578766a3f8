/*
 * Functional interface whose single method get yields a value of type T.
 */
package ru.zenbeno.lib_utils.interfaces;

@FunctionalInterface
public interface IWrapper<T> {
	T get();
}
