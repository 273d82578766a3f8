/*
 * Defines the map abstraction the screens work against, combining the event, listener and zoom
 * contracts with camera, location and marker operations. The map, camera position, layer and
 * animation values are typed as Any, so each implementation casts them to its own engine's types.
 */
package ru.telvolin.connect.screens.map.interfaces

import android.content.Context
import android.graphics.Bitmap
import ru.telvolin.connect.screens.map.ControllerUserMapPosition
import ru.telvolin.connect.screens.map.bitmaps.UserDragMarkerImageProvider
import ru.telvolin.connect.screens.map.entity.PointOnMap

interface IMap : IMapEvents, IMapListeners, IMapZooms {
    fun setMap(map: Any)
    fun getMap(): Any
    val cameraPosition: Any?
    val cameraZoom: Float
    val mapViewWidth: Int
    val mapViewHeight: Int

    val currentUserLocationLatitude: Double
    val currentUserLocationLongitude: Double
    val currentDragMarkerLocationLatitude: Double
    val currentDragMarkerLocationLongitude: Double

    val cameraOrientationDegrees: Float
    val screenShot: Bitmap?
    val dragMarker: IMarker?

    fun initMap(context: Context)
    fun addLayer(): Any?
    fun addMarker(latitude: Double, longitude: Double, updateCameraPosition: Boolean = true)
    fun addMarker(latitude: Double, longitude: Double, marker: UserDragMarkerImageProvider)
    fun addMarkerOnce(latitude: Double, longitude: Double)
    fun updateUserLocation()
    fun setNightMode(isDarkTheme: Boolean)
    fun setMapController(mapController: ControllerUserMapPosition)

    /**
     * Zoom, azimuth and tilt default to 0, and animation and callback default to null, so callers
     * can pass only the coordinates.
     */
    fun moveCamera(
        latitude: Double,
        longitude: Double,
        zoom: Float = 0F,
        azimuth: Float = 0F,
        tilt: Float = 0F,
        animation: Any? = null,
        animationEndCallback: Any? = null
    )

    /**
     * The distance comes back as a whole Long.
     */
    fun getDistanceBetweenPoint(pointOnMapStart: PointOnMap, pointOnMapEnd: PointOnMap): Long
}
