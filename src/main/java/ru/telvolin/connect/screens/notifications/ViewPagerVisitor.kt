/*
 * Remembers which pages were visited and calls callback on each visit.
 */
package ru.telvolin.connect.screens.notifications

class ViewPagerVisitor(
    val callback: (position: Int, isFirstVisitor: Boolean) -> Unit
) {

    private val map: MutableMap<Int, Boolean> = mutableMapOf()

    fun visitPage(position: Int) {
        // put returns the previous value, which is null for a new position, so isFirstVisitor is
        // true.
        val isVisited = map.put(position, true) ?: false
        callback.invoke(position, !isVisited)
    }

    fun isVisited(position: Int) = map[position] ?: false
}
