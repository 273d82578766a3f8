/*
 * Contract for reacting to an item moved between positions or dismissed.
 */
package ru.telvolin.connect.utils.draganddrop

interface ItemTouchHelperAdapter {
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean
    fun onItemDismiss(position: Int)
}
