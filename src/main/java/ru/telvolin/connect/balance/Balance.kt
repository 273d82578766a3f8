/*
 * Cached account balance value with the time it was recorded.
 */
package ru.telvolin.connect.balance

data class Balance(val value: Double, val timestamp: Long)
