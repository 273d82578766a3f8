/*
 * A marker contract for checking validity and for moving or reading the position.
 */
package ru.telvolin.connect.screens.map.interfaces

import ru.telvolin.connect.screens.map.entity.PointOnMap

interface IMarker {
    fun isValid() : Boolean
    fun setPosition(newPointOnMap: PointOnMap)
    fun getPosition(): Any?
}
