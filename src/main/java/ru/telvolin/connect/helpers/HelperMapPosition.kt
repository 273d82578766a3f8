/*
 * Turns Yandex MapKit search results into PositionOnMap entries and keeps the user-position and
 * drag markers in sync on the map. Each result gets a title, a subtitle, a distance from the user
 * and a MarkerTypes priority. getPointOnMap converts a single result.
 * getPointSearchAddressByCoordinate picks the most specific converted result for reverse lookup,
 * and prepareSearchList and prepareShowingList build the list shown to the user. The shared state
 * is the ControllerUserMapPosition fields currentUserLocation, currentDragMarkerLocation and
 * isUserDragMarkerInHome. checkAndCorrectMarkersPositions writes the flag, and the icon and list
 * builders read it.
 */
package ru.telvolin.connect.helpers

import android.location.Geocoder
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.widget.ImageView

import com.yandex.mapkit.GeoObjectCollection
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.VisibleRegion
import com.yandex.mapkit.search.Address
import com.yandex.mapkit.search.BusinessObjectMetadata
import com.yandex.mapkit.search.ToponymObjectMetadata

import java.util.Locale

import ru.tormevex.utils.resources.UtilResources
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.screens.map.ControllerUserMapPosition
import ru.telvolin.connect.screens.map.copy_this_from_yandex_mapkit.MapView
import ru.telvolin.connect.screens.map.entity.PointOnMap
import ru.telvolin.connect.screens.map.entity.PositionOnMap
import ru.telvolin.connect.screens.map.interfaces.IMap
import ru.telvolin.connect.screens.map.marker_animations.MovedMarker

object HelperMapPosition {

    /**
     * Meters per kilometer, and the threshold at which getDistanceByFormat switches from meters to
     * kilometers.
     */
    private const val sizeInterval = 1000
    const val MetersSuffix = " м"
    const val KilometerSuffix = " км"
    const val AddressSeparator = ", "
    /**
     * Margin in degrees that getSearchRange adds on every side of the visible map region.
     */
    const val searchZoomRange = 0.25

    /**
     * A lower value means a more specific search result. prepareShowingList keeps only entries
     * whose value is at most POINT (99), so USER_POSITION and DRAG_MARKER_POSITION entries are
     * dropped from search lists.
     */
    enum class MarkerTypes(val value: Int) {
        POINT_IS_BUILDING(0),   // в приоритете для маркера всегда точку дома ставим
        POINT_IS_STREET(1),   // далее улица
        POINT_IS_CITY(2),  // а здесь просто точка в городе - центр города, блок, район
        POINT_IS_COUNTRY(3), // по последнему приоритету только страну
        POINT(99), // средний приоритет - точка результата поиска, не маркер
        USER_POSITION(100), // очень низкий приоритет, если точка наша - геопозиция
        DRAG_MARKER_POSITION(200), // минимальный приоритет, никогда не используется в маркерах как результат поиска
        ;

        companion object {
            /**
             * Matches on declaration position, not on value: fromInt(2) gives POINT_IS_CITY, and
             * fromInt(99) gives null because there are only seven entries.
             */
            fun fromInt(ordinal: Int?) = values().firstOrNull() { it.ordinal == ordinal }
        }
    }

    /**
     * Business metadata is preferred over toponym metadata. If neither is present, or the required
     * address parts are missing, the result is null.
     */
    fun getPointOnMap(mapController: ControllerUserMapPosition, searchResult: GeoObjectCollection.Item): PositionOnMap? {
        val positionOnMap: PositionOnMap?
        val currentCity = mapController.currentUserLocation?.let { getCityName(mapController, it.latitude, it.longitude) }
        val geoObject = searchResult.obj
        // Only the first geometry element is used; without it, distance falls back to 0L.
        val point = geoObject?.geometry?.get(0)?.point
        val currentUserLocation = mapController.currentUserLocation
        // currentUserLocation is force-unwrapped whenever the result has a point, so the user
        // location must be known before converting results.
        val distance = point?.let { mapController.mapAPI.
                getDistanceBetweenPoint(PointOnMap(currentUserLocation!!.latitude, currentUserLocation.longitude),
                        PointOnMap(point.latitude, point.longitude)) } ?: 0L
        val addressComponentsBusiness = geoObject?.metadataContainer?.getItem(BusinessObjectMetadata::class.java)?.address?.components
        val addressComponentsToponim = geoObject?.metadataContainer?.getItem(ToponymObjectMetadata::class.java)?.address?.components
        if (addressComponentsBusiness != null) {
            val cityF = addressComponentsBusiness.firstOrNull { it.kinds.contains(Address.Component.Kind.LOCALITY) }?.name
            val address = geoObject!!.metadataContainer.getItem(BusinessObjectMetadata::class.java)?.name
            val addressF = addressComponentsBusiness.firstOrNull { it.kinds.contains(Address.Component.Kind.STREET) }?.name
            val numberF = addressComponentsBusiness.firstOrNull { it.kinds.contains(Address.Component.Kind.HOUSE) }?.name
            // A business entry needs a name, a street and a house number. For example, street
            // "Main St" with house "12" becomes "Main St, 12".
            var addressFullName = if (address != null && addressF != null && numberF != null) "$addressF, $numberF" else null
            addressFullName?.let {
                // The comparison ignores case, so "Moscow" and "moscow" count as the same city and
                // get no prefix.
                if (currentCity != null && currentCity.lowercase(Locale.getDefault()) != cityF?.lowercase(Locale.getDefault())) {
                    addressFullName = "$cityF, $addressFullName"
                }
            }
            positionOnMap = if (addressFullName?.isNotEmpty() == true) {
                // The business name becomes the title and the street address the subtitle.
                PositionOnMap(address!!, addressFullName!!, distance, PointOnMap(point!!.latitude, point.longitude), MarkerTypes.POINT_IS_BUILDING)
            } else {
                null
            }
        } else if (addressComponentsToponim != null) {
            val cityF = addressComponentsToponim.firstOrNull { it.kinds.contains(Address.Component.Kind.LOCALITY) }?.name
            val addressF = addressComponentsToponim.firstOrNull { it.kinds.contains(Address.Component.Kind.STREET) }?.name
            val numberF = addressComponentsToponim.firstOrNull { it.kinds.contains(Address.Component.Kind.HOUSE) }?.name
            if (point != null) {
                // A toponym without a street is a settlement or a region. A settlement gets its
                // province as the subtitle, or an empty string if there is none, and is typed
                // POINT_IS_COUNTRY.
                if (addressF == null) {
                    if (cityF != null) {
                        val addressRegion = addressComponentsToponim.firstOrNull { it.kinds.contains(Address.Component.Kind.PROVINCE) }?.name.orEmpty()
                        positionOnMap = PositionOnMap(cityF, addressRegion, distance, PointOnMap(point.latitude, point.longitude), MarkerTypes.POINT_IS_COUNTRY)
                    } else {
                        // With no locality, both a country and a province are required; otherwise
                        // the result is discarded.
                        val countryF = addressComponentsToponim.firstOrNull { it.kinds.contains(Address.Component.Kind.COUNTRY) }?.name
                        val regionF = addressComponentsToponim.firstOrNull { it.kinds.contains(Address.Component.Kind.PROVINCE) }?.name
                        positionOnMap = if (regionF == null || countryF == null) {
                            null
                        } else {
                            PositionOnMap(countryF, regionF, distance, PointOnMap(point.latitude, point.longitude), MarkerTypes.POINT_IS_COUNTRY)
                        }
                    }
                } else {
                    // A street with no house number keeps just the street name as its address.
                    var addressFullName = if (numberF != null) {
                        "$addressF, $numberF"
                    } else {
                        addressF
                    }
                    addressFullName?.let {
                        if (currentCity != null && currentCity.lowercase(Locale.getDefault()) != cityF?.lowercase(Locale.getDefault())) {
                            addressFullName = "$cityF, $addressFullName"
                        }
                    }
                    // The presence of a house number alone decides between the building and street
                    // marker types.
                    val mType = if (numberF != null) {
                        MarkerTypes.POINT_IS_BUILDING
                    } else {
                        MarkerTypes.POINT_IS_STREET
                    }
                    // addressF is non-null on this branch, so addressFullName is also non-null
                    // here.
                    positionOnMap = PositionOnMap(addressF, addressFullName!!, distance, PointOnMap(point.latitude, point.longitude), mType)
                }
            } else {
                positionOnMap = null
            }
        } else {
            positionOnMap = null
        }
        return positionOnMap
    }

    /**
     * Converts results in order. The first building result ends the loop; otherwise the last
     * street result wins, then the last country-level result. For example, [street A, country B,
     * street C] returns street C. An empty list returns null.
     */
    fun getPointSearchAddressByCoordinate(mapController: ControllerUserMapPosition, searchResults: List<GeoObjectCollection.Item>): PositionOnMap? {
        var positionOnMapBuilding : PositionOnMap? = null
        var postionOnMapStreet : PositionOnMap? = null
        var positionOnMapCountry : PositionOnMap? = null

        for (item in searchResults) {
            val positionOnMap = getPointOnMap(mapController, item)
            if (positionOnMap != null) {
                if (positionOnMap.pointType == MarkerTypes.POINT_IS_BUILDING) {
                    positionOnMapBuilding = positionOnMap
                } else if (positionOnMap.pointType == MarkerTypes.POINT_IS_STREET) {
                    postionOnMapStreet = positionOnMap
                } else if (positionOnMap.pointType == MarkerTypes.POINT_IS_COUNTRY) {
                    positionOnMapCountry = positionOnMap
                }
            }
            // A building is the highest priority, so nothing later in the list can replace it.
            if (positionOnMapBuilding != null) {
                break
            }
        }

        return if (positionOnMapBuilding != null) {
            positionOnMapBuilding
        } else if (postionOnMapStreet != null) {
            postionOnMapStreet
        } else if (positionOnMapCountry != null) {
            positionOnMapCountry
        } else {
            null
        }
    }

    /**
     * Returns true only when the drag marker is within 5 units of the user's location. In that
     * case the drag marker is snapped onto the user and the home flag is set. Leaving that
     * position clears the flag and redraws the user marker. The first three branches force-unwrap
     * currentUserLocation.
     */
    fun checkAndCorrectMarkersPositions(mapController: ControllerUserMapPosition, visibleMarker: Boolean = false): Boolean {
        return if (markerDragInHomePosition(mapController)) {
            mapController.redrawDragMarker(visibleMarker, mapController.currentUserLocation!!.latitude, mapController.currentUserLocation!!.longitude)
            mapController.isUserDragMarkerInHome = true
            mapController.redrawUserPosition(mapController.currentUserLocation!!.latitude, mapController.currentUserLocation!!.longitude)
            true
        } else if (mapController.isUserDragMarkerInHome) {
            mapController.isUserDragMarkerInHome = false
            mapController.redrawUserPosition(mapController.currentUserLocation!!.latitude, mapController.currentUserLocation!!.longitude)
            false
        } else if (!mapController.isUserDragMarkerInHome && mapController.isAvatarDrawing) {  // просто маркер пермещения переместился, как обычно
            mapController.redrawUserPosition(mapController.currentUserLocation!!.latitude, mapController.currentUserLocation!!.longitude)
            false
        } else {
            false
        }
    }

    /**
     * Without location permission this always returns false, so checkAndCorrectMarkersPositions
     * treats the marker as away from home. With permission, both locations must be non-null.
     */
    fun markerDragInHomePosition(mapController: ControllerUserMapPosition): Boolean {
        var inHomePosition = false
        // if meters less than 5 then user at his location now, else user at choise location now
        if (HelperPermissions.hasLocationPermissions(mapController.activity)) {
            val inSelectedLocation = mapController.mapAPI.getDistanceBetweenPoint(mapController.currentDragMarkerLocation!!, mapController.currentUserLocation!!)
            inHomePosition = inSelectedLocation < 5
        }
        return inHomePosition
    }

    /**
     * Uses integer division, so the value is truncated rather than rounded. For example, 999 gives
     * "999 м", 1000 gives "1 км" and 1999 also gives "1 км".
     */
    fun getDistanceByFormat(distance: Long): String {
        val currentDistance: String
        var dist: Long = distance

        if (dist < sizeInterval) {
            currentDistance = "$dist$MetersSuffix"
        } else {
            dist /= sizeInterval
            currentDistance = "$dist$KilometerSuffix"
        }
        return currentDistance
    }

    /**
     * fromInt matches on declaration position, so fromInt(2) gives EAST, not the entry whose
     * degree value is 2.
     */
    enum class Azimuts(val value: Int) {
        NORTH(0),
        NORTHEAST(45),
        EAST(90),
        SOUTHEAST(135),
        SOUTH(180),
        SOUTHWEST(225),
        WEST(270),
        NORTHWEST(315),
        ;

        companion object {
            fun fromInt(ordinal: Int?) = Azimuts.values().firstOrNull() { it.ordinal == ordinal }
        }
    }

    /**
     * Buckets by degrees: up to 45 is NORTH, 46–135 is EAST, 136–225 is SOUTH, 315 and above is
     * NORTH, and 226–314 is WEST. The check against 315 comes before the WEST check, so 330 gives
     * NORTH and 300 gives WEST. Every Int lands in one of these buckets, so null is never
     * returned.
     */
    fun getCameraAzimut(azimut: Int): Azimuts? {
        var cameraAzimut: Azimuts? = null

        if (azimut <= Azimuts.NORTHEAST.value) {
            cameraAzimut = Azimuts.NORTH
        } else if (azimut > Azimuts.NORTHEAST.value && azimut <= Azimuts.SOUTHEAST.value) {
            cameraAzimut = Azimuts.EAST
        } else if (azimut > Azimuts.SOUTHEAST.value && azimut <= Azimuts.SOUTHWEST.value) {
            cameraAzimut = Azimuts.SOUTH
        } else if (azimut >= Azimuts.NORTHWEST.value) {
            cameraAzimut = Azimuts.NORTH
        } else if (azimut > Azimuts.SOUTHWEST.value) {
            cameraAzimut = Azimuts.WEST
        }

        return cameraAzimut
    }

    // change location way direction
    fun changeLocationWayDirection(mapview: IMap, locationWay: ImageView, mapController: ControllerUserMapPosition) {
        // here user location way must be ui-drawed
        val cameraAzimut = getCameraAzimut(mapview.cameraOrientationDegrees.toInt())
        if (cameraAzimut != null) {
            // Only NORTH has its own icon; EAST, SOUTH and WEST share the other icon. The filled
            // variants show while the drag marker sits on the user's location.
            when (cameraAzimut) {
                Azimuts.NORTH -> {
                    if (mapController.isUserDragMarkerInHome) {
                        locationWay.setImageDrawable(UtilResources.getDrawable(R.drawable.ic_location_north_fill))
                    } else {
                        locationWay.setImageDrawable(UtilResources.getDrawable(R.drawable.ic_location_north))
                    }
                }
                else -> {
                    if (mapController.isUserDragMarkerInHome) {
                        locationWay.setImageDrawable(UtilResources.getDrawable(R.drawable.ic_icons_maps_location_fill))
                    } else {
                        locationWay.setImageDrawable(UtilResources.getDrawable(R.drawable.ic_location_direction_northeast))
                    }
                }
            }
        } else {
            locationWay.setImageDrawable(UtilResources.getDrawable(R.drawable.ic_location_slashed))
        }
    }

    /**
     * Keeps the original order and silently drops results that getPointOnMap cannot convert.
     */
    fun prepareSearchList(searchResult: List<GeoObjectCollection.Item>,
                          mapController: ControllerUserMapPosition): List<PositionOnMap> {
        val pointsSearchList: MutableList<PositionOnMap> = mutableListOf()

        searchResult.forEach {
            val point = getPointOnMap(mapController, it)
            if (point != null) {
                pointsSearchList.add(point)
            }
        }

        return pointsSearchList
    }

    /**
     * Mutates and returns the list passed in. After the call it holds one user or drag entry
     * first, followed by the previously held search points. Because of the filter, a list returned
     * by an earlier call can be passed again without duplicating that first entry.
     */
    fun prepareShowingList(pointsSearchList: MutableList<PositionOnMap>,
                            userPointDescription: PositionOnMap, dragPointDescription: PositionOnMap,
                            mapController: ControllerUserMapPosition): List<PositionOnMap> {
        // keep only search points whose type value is not above MarkerTypes.POINT
        val smallList = pointsSearchList.filter { it.pointType.value <= MarkerTypes.POINT.value }
        // The filtered copy must be taken before clearing, because clear() empties the same list
        // that smallList was built from.
        pointsSearchList.clear()
        // The user's own entry always has distance 0 and reuses the address text of the user
        // description.
        val userPosition = PositionOnMap(UtilResources.getString(R.string.my_geoposition), userPointDescription.address_name,
                0, mapController.currentUserLocation, MarkerTypes.USER_POSITION)
        val dragPosition = PositionOnMap(UtilResources.getString(R.string.choose_geoposition), dragPointDescription.address_name,
                dragPointDescription.distance, mapController.currentDragMarkerLocation, MarkerTypes.DRAG_MARKER_POSITION)

        when {
            mapController.isUserDragMarkerInHome -> {
                pointsSearchList.add(userPosition)
            }
            else -> {
                pointsSearchList.add(dragPosition)
            }
        }
        pointsSearchList.addAll(smallList)

        return pointsSearchList
    }

    /**
     * Returns the visible region enlarged by searchZoomRange degrees on every side. For example, a
     * top-left corner at (55.0, 37.0) becomes (55.25, 36.75). Returns null until the user location
     * is known.
     */
    fun getSearchRange(mapview: MapView, mapController: ControllerUserMapPosition): VisibleRegion? {
        return if (mapController.currentUserLocation == null) {
            null
        } else {
            val visibleRegion = mapview.map.visibleRegion
            VisibleRegion(
                    Point(visibleRegion.topLeft.latitude + searchZoomRange, visibleRegion.topLeft.longitude - searchZoomRange),
                    Point(visibleRegion.topRight.latitude + searchZoomRange, visibleRegion.topRight.longitude + searchZoomRange),
                    Point(visibleRegion.bottomLeft.latitude - searchZoomRange, visibleRegion.bottomLeft.longitude - searchZoomRange),
                    Point(visibleRegion.bottomRight.latitude - searchZoomRange, visibleRegion.bottomRight.longitude + searchZoomRange))
        }
    }

    /**
     * Places the drag marker at the given coordinates and stops running animations. It then runs a
     * MovedMarker animation whose start and end are both the new marker location, so the marker
     * stays put. Its first frame centers the camera there, keeping the zoom and orientation, and
     * its end calls endMoveCallback.
     */
    fun prepareBeforeScreenShot(mapview: IMap, mapController: ControllerUserMapPosition, latitude: Double, longitude: Double, endMoveCallback: () -> Unit = {}) {
        mapController.redrawDragMarker(true, latitude, longitude)
        mapController.stopAllAnimations()
        // Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        val handler = Handler()
        handler.postDelayed(
                MovedMarker(handler, mapController.dragMarker!!, mapController.currentDragMarkerLocation!!, mapController.currentDragMarkerLocation!!,
                        MovedMarker.startAnimationHalfSeconf).apply {
                    setAnimationFrameChange(fun(pos: PointOnMap, number: Int) {
                        // The camera is moved only once, on frame 1, and only if the map already
                        // has a camera position.
                        if (number == 1) {
                            if (mapview.cameraPosition != null) {
                                mapController.mapview.moveCamera(pos.latitude, pos.longitude, mapController.screenZoomPosition, mapview.cameraOrientationDegrees)
                            }
                        }
                    })
                    setAnimationEnd(fun() {
                        endMoveCallback()
                    })
                }.animate(mapController.currentDragMarkerLocation!!),
                MovedMarker.startAnimationNow
        )
    }

    /**
     * Calls mapController.getAddreses up to three times with the same coordinates and returns the
     * locality of the first entry. Returns null when the list is null or empty.
     */
    fun getCityName(mapController: ControllerUserMapPosition, latitude: Double, longitude: Double): String? {
        var addresses: List<android.location.Address?>? = null
        if (mapController.getAddreses(latitude, longitude) != null) {
            addresses = mapController.getAddreses(latitude, longitude)
            if (addresses!!.size > 0) {
                return mapController.getAddreses(latitude, longitude)!![0]?.locality
            }
        }
        return null
    }

    /**
     * Only the exact coordinate (0.0, 0.0) counts as empty.
     */
    fun PointOnMap.isEmpty(): Boolean {
        return this.longitude == 0.0 && this.latitude == 0.0
    }

    /**
     * Always returns false.
     */
    fun googleGeoCoderIsPresent(): Boolean {
        return false
    }

    /**
     * Asks the platform Geocoder for at most one address. Returns null when there is no geocoder
     * or when the lookup throws any exception.
     */
    fun getAddreses(geocoder: Geocoder?, positionLatitude: Double, positionLongitude: Double): List<android.location.Address?>? {
        var addresses: List<android.location.Address?>? = null
        if (geocoder == null) return addresses
        try {
            addresses = geocoder.getFromLocation(positionLatitude, positionLongitude, 1)

        } catch (ex: Exception) {
            return null
        }
        return addresses
    }

    /**
     * On KitKat and later, a missing LOCATION_MODE setting counts as disabled. On older versions,
     * location counts as enabled when any provider is listed.
     */
    fun isLocationEnabled(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val locationMode: Int
            locationMode = try {
                Settings.Secure.getInt(App.getContext().contentResolver, Settings.Secure.LOCATION_MODE)
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
                return false
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF
        } else {
            val locationProviders = Settings.Secure.getString(App.getContext().contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED)
            return !TextUtils.isEmpty(locationProviders)
        }
    }

    /**
     * Requires a non-empty list, because addresses[0] throws on an empty one. Falls back through
     * street plus house number (for example "Main St, 12"), then feature name unless it merely
     * repeats the postal code, then administrative area, then country name.
     */
    fun getAddressNameByGeocoderLocation(addresses: List<android.location.Address>): String {
        val addressInfo = addresses[0]
        var result: String
        if (addressInfo.thoroughfare != null) {
            result = addressInfo.thoroughfare
            val subThoroughfare = addressInfo.subThoroughfare
            if (subThoroughfare != null) {
                result = "$result, $subThoroughfare"
            }
        } else if (addressInfo.featureName != null && addressInfo.featureName != addressInfo.postalCode) {
            result = addressInfo.featureName
        } else if (addressInfo.adminArea != null) {
            result = addressInfo.adminArea
        } else {
            result = addressInfo.countryName
        }
        return result
    }
}
