/*
 * Moves the map camera toward a target point in small steps while a placemark is dragged, and
 * moves that placemark along with the camera. lookAt starts a drag and stores the marker.
 * updatePosition is then called repeatedly with the target and returns the new camera point. stop
 * ends the drag and drops the marker reference. The camera is reached through the
 * ControllerUserMapPosition passed in.
 */
package ru.telvolin.connect.screens.map

import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.PlacemarkMapObject

class ControllerMapDragging(var mapController: ControllerUserMapPosition) {
    /**
     * This is the divisor, so each update covers 1/20 of the remaining distance.
     */
    private val markerSpeed = 20
    private var dragMarker: PlacemarkMapObject? = null
    var isDragging = false

    fun lookAt(mapObject: PlacemarkMapObject) {
        isDragging = true
        dragMarker = mapObject
    }

    fun updatePosition(startLookPoint: Point): Point {
        var lookPoint = startLookPoint

        if (isDragging) {
            val currentPose = mapController.mapAPI.cameraPosition
            val currentPoint = (currentPose as CameraPosition).target
            // For example, with the target at latitude 10 and the camera at 0, the delta is 0.5
            // and the new latitude is 0.5. The next call gives 0.5 + 9.5/20 = 0.975.
            val deltaX = (lookPoint.getLatitude() - currentPoint.getLatitude()) / markerSpeed
            val deltaY = (lookPoint.getLongitude() - currentPoint.getLongitude()) / markerSpeed
            lookPoint = Point(currentPoint.getLatitude() + deltaX, currentPoint.getLongitude() + deltaY)

            // The camera goes to the unclamped point. Only the marker gets the validatePoint
            // result.
            mapController.mapview.moveCamera(
                lookPoint.getLatitude(), lookPoint.getLongitude(), mapController.zoomCurrent, mapController.mapAPI.cameraOrientationDegrees
            )
            updateMarkerPosition(validatePoint(lookPoint))
        }

        // When no drag is active, the input point is returned unchanged.
        return lookPoint
    }

    private fun updateMarkerPosition(newPoint: Point) {
        dragMarker?.let {
            // A placemark that is no longer valid is skipped.
            if (it.isValid) {
                it.geometry = newPoint
            }
        }
    }

    /**
     * Latitude is clamped to ±89. Longitude outside ±180 jumps to the opposite edge itself, so
     * 180.5 becomes -180.0, not -179.5.
     */
    private fun validatePoint(startLookPoint: Point): Point {
        var latitude = startLookPoint.getLatitude()
        if (latitude > 89) {
            latitude = 89.0
        }
        if (latitude < -89) {
            latitude = -89.0
        }

        // долгота за пределами диапазона переносится на противоположный край
        var longitude = startLookPoint.getLongitude()
        if (longitude > 180) {
            longitude = -180.0
        }
        if (longitude < -180) {
            longitude = 180.0
        }

        return Point(latitude, longitude)
    }

    /**
     * After this call, updatePosition only returns its input.
     */
    fun stop() {
        isDragging = false
        dragMarker = null
    }
}
