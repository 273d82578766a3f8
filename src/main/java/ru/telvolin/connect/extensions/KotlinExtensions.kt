/*
 * Map helpers that drop entries with a null key or value, which narrows the result's type to
 * non-null.
 */
package ru.telvolin.connect.extensions

/**
 * For example, {null→1, "a"→2} becomes {"a"→2}.
 */
fun <K : Any, V> Map<K?, V>.filterNotNullKeys() =
    this.mapNotNull { pair -> pair.key?.let { it to pair.value } }.toMap()

fun <K, V : Any> Map<K, V?>.filterNotNullValues() =
    this.mapNotNull { pair -> pair.value?.let { pair.key to it } }.toMap()
