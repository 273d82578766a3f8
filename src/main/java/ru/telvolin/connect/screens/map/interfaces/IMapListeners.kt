/*
 * Declares how callers attach click, drag, load and address listeners to a map, plus a user-action
 * flag that is read back through its getter.
 */
package ru.telvolin.connect.screens.map.interfaces

interface IMapListeners {
    fun setUserHomePositionClick(listener: Any)
    fun getUserHomePositionClick(): Any?
    fun setMarkerDragListener(listener: Any)
    fun getMarkerDragListener(): Any?
    fun setUserIsStartActions(start: Boolean)
    fun getUserIsStartActions(): Boolean

    fun mapIsLoaded()
    fun setUserLocationAddressChangeListener(listener: (String) -> Unit)
    /**
     * The search callback gets the coordinates and a result callback, so an address lookup can
     * finish later and report a list of untyped results.
     */
    fun setUserPositionSearchAddressCallback(searchCallback: (latitude: Double, longitude: Double, onSearchResult: (List<*>) -> Unit) -> Unit)
    fun setMarkerSearchAddressCallback(searchCallback: (latitude: Double, longitude: Double, onSearchResult: (List<*>) -> Unit) -> Unit)
    fun setCurrentDragMarkerLocation(positionLatitude: Double, positionLongitude: Double)
    fun setDragMarkerLocationAddressChangeListener(listener: (addressOfPosition: String, distance: Long) -> Unit)
    fun setMapLoadedListener(loadedListener: () -> Unit)
}
