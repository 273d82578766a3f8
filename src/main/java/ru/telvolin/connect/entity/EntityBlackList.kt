/*
 * One blacklist entry: a subscriber number with an optional type. As a data class, entries are
 * equal when both fields match.
 */
package ru.telvolin.connect.entity

data class EntityBlackList(
    val uri: String, // Номер абонента
    val type: String?
)
