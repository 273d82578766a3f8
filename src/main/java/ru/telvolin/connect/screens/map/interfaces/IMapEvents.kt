/*
 * Declares the map actions that move, redraw or reset the user and drag markers, and that stop
 * animations.
 */
package ru.telvolin.connect.screens.map.interfaces

interface IMapEvents {
    /**
     * The callback defaults to a no-op.
     */
    fun moveMarkerToHomePosition(endMoveCallback: () -> Unit = {})
    fun redrawDragMarker(markerVisible: Boolean, positionLatitude: Double, positionLongitude: Double)
    fun reinitUserDragMarker(positionLatitude: Double, positionLongitude: Double)
    fun redrawUserPosition(positionLatitude: Double, positionLongitude: Double)
    fun setCurrentUserLocation(positionLatitude: Double, positionLongitude: Double)
    fun stopAllAnimations()
}
