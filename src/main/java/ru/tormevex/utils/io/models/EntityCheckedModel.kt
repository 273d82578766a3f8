/*
 * Mutable item holding a checked flag and text, plus the adapter position.
 */
package ru.tormevex.utils.io.models

open class EntityCheckedModel(var checked: Boolean, var text: String) {
    /**
     * -1 until checked() assigns a position.
     */
    var adapterPosition: Int = -1

    /**
     * Returns this, so the update can be chained.
     */
    open fun checked(isChecked: Boolean, numberText: String, position: Int): EntityCheckedModel {
        checked = isChecked
        text = numberText
        adapterPosition = position
        return this
    }
}
