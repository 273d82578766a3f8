package ru.telvolin.connect.screens.map

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.location.Address
import android.location.Geocoder

import java.io.File
import java.io.FileOutputStream
import java.util.Locale

import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.HelperMapPosition
import ru.telvolin.connect.helpers.HelperPermissions
import ru.telvolin.connect.screens.map.bitmaps.TransparentImageProvider
import ru.telvolin.connect.screens.map.bitmaps.UserAvatarImageProvider
import ru.telvolin.connect.screens.map.bitmaps.UserDragMarkerImageProvider
import ru.telvolin.connect.screens.map.bitmaps.UserLocationImageProvider
import ru.telvolin.connect.screens.map.entity.PointOnMap
import ru.telvolin.connect.screens.map.entity.PositionOnMap
import ru.telvolin.connect.screens.map.interfaces.IMap
import ru.telvolin.connect.screens.map.interfaces.IMarker

/**
 * Wraps an IMap and forwards most calls to it. readOnly blocks the home move and the drag and
 * home-click listeners.
 */
class ControllerUserMapPosition(activity: Activity, mapview: IMap) {
    var userAvatar: UserAvatarImageProvider
    var transparentImage: TransparentImageProvider
    var userCircleInternalPosition: UserLocationImageProvider
    var markerStay: UserDragMarkerImageProvider
    var markerDrag: UserDragMarkerImageProvider
    var mapDragging: ControllerMapDragging? = null
    var activity: Activity
    var mapview: IMap
    private var userDragMarkerInHome = false
    private var geocoder: Geocoder? = null
    var readOnly = false

    init {
        this.activity = activity
        this.mapview = mapview
        // The drag marker starts out counted as in the home position.
        userDragMarkerInHome = true

        //подключаем google geocoder, если он доступен
        if (HelperMapPosition.googleGeoCoderIsPresent()) {
            // Stays null when no Google geocoder is present. getAddreses then hands null to the
            // helper.
            geocoder = Geocoder(this.activity, Locale.getDefault())
        }
        // The dragging controller receives this before the image providers below are assigned. Its
        // constructor only stores the reference.
        mapDragging = ControllerMapDragging(this)

        //подключаем изображения
        userAvatar =
            UserAvatarImageProvider(
                this.activity
            )
        transparentImage =
            TransparentImageProvider(
                this.activity
            )

        //пользователь - позиция, радиус действия
        userCircleInternalPosition =
            UserLocationImageProvider(
                this.activity,
                true
            )
        // диаметр для drag'n'drop
        markerStay =
            UserDragMarkerImageProvider(
                this.activity,
                this.activity.resources.getDimension(R.dimen.d_common_5dp)
            )
        // The same provider at 30dp is used while the marker is dragged.
        markerDrag =
            UserDragMarkerImageProvider(
                this.activity,
                this.activity.resources.getDimension(R.dimen.d_common_30dp)
            )
    }

    /**
     * обновление позиции пользователя на карте
     */
    fun updateUserLocation() {
        mapview.updateUserLocation()
    }

    /**
     * обновление маркера для drag?drop на карте
     * @param positionLatitude широта
     * @param positionLongitude долгота
     */
    fun redrawDragMarker(markerVisible: Boolean, positionLatitude: Double, positionLongitude: Double) {
        mapview.redrawDragMarker(markerVisible, positionLatitude, positionLongitude)
    }

    /**
     * обновление позиции пользователя на карте
     * @param positionLatitude широта
     * @param positionLongitude долгота
     */
    fun redrawUserPosition(positionLatitude: Double, positionLongitude: Double) {
        mapview.redrawUserPosition(positionLatitude, positionLongitude)
    }

    /**
     * передвигаем маркер неподвижным в центр карты - например, по нажатию на контрол "Моя позиция"
     * @param endMoveCallback колбэк по окончание передвижения маркера в центр
     */
    fun moveMarkerToHomePosition(endMoveCallback: () -> Unit) {
        //если разрешение на геолокацию не получено - центрировать карту по пользователю нельзя
        if (HelperPermissions.hasLocationPermissions(activity) && !readOnly) {
            // On a read-only map, or without location permission, nothing moves and
            // endMoveCallback is never called.
            mapview.moveMarkerToHomePosition(endMoveCallback)
        }
    }

    /**
     * указание слушателя смены адреса отображаемой позиции на карте
     * @param locationAddressChangeListener колбек для адреса: адрес будет указан полным по известным данным (например, "Test road, 233, City, Country" и т.д.)
     */
    fun setUserLocationChangeListener(locationAddressChangeListener: (String) -> Unit) {
        mapview.setUserLocationAddressChangeListener(locationAddressChangeListener)
    }

    /**
     * указание слушателя смены адреса, куда ушел маркер, отображаемый на карте
     * @param locationAddressChangeListener колбек для адреса: адрес будет указан полным по известным данным (например, "Test road, 233, City, Country" и т.д.)
     */
    fun setDragMarkerLocationChangeListener(locationAddressChangeListener: (String, Long) -> Unit) {
        mapview.setDragMarkerLocationAddressChangeListener(locationAddressChangeListener)
    }

    /**
     * задание слушателя перетаскивания маркера по карте
     */
    fun setMarkerDragListener(listener: Any) {
        // readOnly is checked at call time, so it must be set before listeners are registered. A
        // listener registered earlier stays in place.
        if (!readOnly) {
            mapview.setMarkerDragListener(listener)
        }
    }

    /**
     * задание слушателя нажатий "Моя позиция" по карте
     */
    fun setUserHomePositionClick(listener: Any) {
        if (!readOnly) {
            mapview.setUserHomePositionClick(listener)
        }
    }

    /**
     * на входе широта и долгота, на выходе - список точек адреса
     * @param positionLatitude широта
     * @param positionLongitude долгота
     */
    fun getAddreses(positionLatitude: Double, positionLongitude: Double): List<Address?>? {
        return HelperMapPosition.getAddreses(geocoder, positionLatitude, positionLongitude)
    }

    // местоположение: собственное местоположение
    val currentUserLocation: PointOnMap
        get() = PointOnMap(
            mapview.currentUserLocationLatitude,
            mapview.currentUserLocationLongitude
        )

    fun setCurrentUserLocation(positionLatitude: Double, positionLongitude: Double) {
        mapview.setCurrentUserLocation(
            positionLatitude, positionLongitude
        )
    }

    // местоположение: перемещаемое местоположение
    var currentDragMarkerLocation: PointOnMap
        get() = PointOnMap(
            mapview.currentDragMarkerLocationLatitude,
            mapview.currentDragMarkerLocationLongitude
        )
        set(currentLocation) {
            mapview.setCurrentDragMarkerLocation(
                currentLocation.latitude, currentLocation.longitude
            )
        }

    val zoomDefault: Float
        get() = mapview.zoomDefault
    val zoomCurrent: Float
        get() = mapview.zoomCurrent
    val zoomSearch: Float
        get() = mapview.zoomSearch

    /**
     * @return постоянная позиция отображения объектов на карте
     */
    val screenZoomPosition: Float
        get() = mapview.screenZoomPosition

    /**
     * Only stored here. Nothing in this class reacts to the flag.
     */
    var isUserDragMarkerInHome: Boolean
        set(markerInHome) {
            userDragMarkerInHome = markerInHome
        }
        get() {
            return userDragMarkerInHome
        }

    /**
     * @param searchCallback [latitude, longitude, resultCallback]:  колбек для события при перемещении маркера и/или нажатии на кнопку "Поиск" на карте
     */
    fun setMarkerSearchAddressCallback(searchCallback: (Double, Double, (List<*>) -> Unit) -> Unit) {
        mapview.setMarkerSearchAddressCallback(searchCallback)
    }

    /**
     * @param searchCallback [latitude, longitude, resultCallback]:  колбек для события при нажатии на кнопку "Поиск" на карте
     */
    fun setUserPositionSearchAddressCallback(searchCallback: (Double, Double, (List<*>) -> Unit) -> Unit) {
        mapview.setUserPositionSearchAddressCallback(searchCallback)
    }

    val dragMarker: IMarker?
        get() {
            return mapview.dragMarker
        }

    val isAvatarDrawing: Boolean
        get() {
            return userCircleInternalPosition.drawAvatar
        }

    val screenshot: Bitmap?
        get() {
            return mapview.screenShot
        }

    /**
     * Writes the screenshot as PNG to Media/Geo under the app's external files dir. Returns the
     * file path, or null when screenshot is null or the write fails.
     */
    fun saveScreenshot(context: Context, screenshot: Bitmap?, positionOnMap: PositionOnMap): String? {
        var result: String? = null
        if (screenshot != null) {
            val dir: File = File(context.getExternalFilesDir(null), "Media")
            // mkdir creates a single level, so Media must exist before Geo can be made.
            if (!dir.exists()) {
                dir.mkdir()
            }

            val imagesDir: File = File(dir, "Geo")
            if (!imagesDir.exists()) {
                imagesDir.mkdir()
            }

            // Latitude and longitude are joined with an underscore, so the same point overwrites
            // the same file. A null pointOnMap yields "geo_null_null.png".
            val file: File = File(
                imagesDir,
                "geo_" + positionOnMap.pointOnMap?.latitude + "_" + positionOnMap.pointOnMap?.longitude + ".png"
            )

            try {
                FileOutputStream(file).use { fos ->
                    // PNG is lossless, so the quality value 90 has no effect.
                    screenshot.compress(Bitmap.CompressFormat.PNG, 90, fos)
                    fos.flush()
                }
                // The path is returned only after the stream is flushed and closed without an
                // exception.
                result = file.path
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return result
    }

    val mapAPI: IMap
        get() {
            return mapview
        }

    fun getMap(): Any? {
        return mapview.getMap()
    }

    fun stopAllAnimations() {
        mapview.stopAllAnimations()
    }
}
