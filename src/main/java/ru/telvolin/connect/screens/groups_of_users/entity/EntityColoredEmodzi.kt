/*
 * Describes one selectable colour or emoji tile; withName sets a name and returns the same tile
 * for chaining.
 */
package ru.telvolin.connect.screens.groups_of_users.entity

class EntityColoredEmodzi(
    var drawable: String?,
    var backgroundColor: String? = null,
    var color: String,
    var checked: Boolean
) {
    var name: String? = null
    fun withName(name: String): EntityColoredEmodzi {
        this.name = name
        return this
    }
}
