/*
 * Exception Di throws when a lookup key has no registered provider.
 */
package ru.telvolin.connect.utils.di

class DiException(message: String) : Exception(message)
