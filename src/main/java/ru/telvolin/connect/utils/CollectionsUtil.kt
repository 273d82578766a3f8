/*
 * Null-tolerant helpers for maps, strings and collections, each treating a null receiver as empty
 * instead of throwing.
 */
package ru.telvolin.connect.utils

/**
 * Returns the first value that matches the predicate, or null for a null map or when nothing
 * matches.
 */
internal inline fun <T, R> Map<T, R>?.contains(predicate: (R) -> Boolean): R? {
    return this?.asIterable()?.find { predicate.invoke(it.value) }?.value
}

internal inline fun String?.contains(predicate: (Char) -> Boolean): Boolean {
    return this?.any(predicate) ?: false
}

internal inline fun <T, R> Collection<T>?.mapAccount(transform: (T) -> R): List<R> {
    return this?.map(transform) ?: arrayListOf()
}

internal inline fun <T> Iterable<T>?.contains(predicate: (T) -> Boolean): Boolean {
    return this?.find(predicate) != null
}
