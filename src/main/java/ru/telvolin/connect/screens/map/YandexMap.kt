/*
 * Wraps a MapKit MapView behind the IMap interface and draws three object collections: a pulsing
 * circle under the user, the user's own position placemark and a single marker. setMap must run
 * before other calls because it fills the lateinit view and runs init. setMapController must also
 * run before any marker, location or address method, since those read the controller. Location
 * fixes flow from updateUserCurrentLocation through setCurrentUserLocation and updateUserLocation,
 * which redraw the placemark, move the circle and place the marker once. Each change of either
 * location starts an address lookup, through the controller's geocoder or the injected search
 * callbacks, and delivers the result to a listener via runOnUiThread.
 */
package ru.telvolin.connect.screens.map

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.os.Handler
import androidx.core.content.ContextCompat
import com.yandex.mapkit.Animation
import com.yandex.mapkit.MapKitFactory
import com.yandex.mapkit.geometry.Circle
import com.yandex.mapkit.geometry.Geo
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.CircleMapObject
import com.yandex.mapkit.map.IconStyle
import com.yandex.mapkit.map.Map
import com.yandex.mapkit.map.MapLoadedListener
import com.yandex.mapkit.map.MapObjectCollection
import com.yandex.mapkit.map.MapObjectDragListener
import com.yandex.mapkit.map.MapObjectTapListener
import com.yandex.mapkit.map.RotationType
import com.yandex.mapkit.search.SearchFactory
import com.yandex.mapkit.user_location.UserLocationLayer
import com.yandex.mapkit.user_location.UserLocationView
import com.yandex.runtime.image.ImageProvider
import ru.tormevex.utils.resources.UtilResources
import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.HelperMapPosition
import ru.telvolin.connect.helpers.HelperPermissions
import ru.telvolin.connect.screens.map.bitmaps.UserDragMarkerImageProvider
import ru.telvolin.connect.screens.map.bitmaps.UserLocationImageProvider
import ru.telvolin.connect.screens.map.copy_this_from_yandex_mapkit.MapView
import ru.telvolin.connect.screens.map.entity.PointOnMap
import ru.telvolin.connect.screens.map.entity.PositionOnMap
import ru.telvolin.connect.screens.map.entity.YandexMarker
import ru.telvolin.connect.screens.map.interfaces.IMap
import ru.telvolin.connect.screens.map.interfaces.IMarker
import ru.telvolin.connect.screens.map.marker_animations.MovedMarker
import ru.telvolin.connect.screens.map.marker_animations.UserPositionCircleAnimation
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher
import ru.telvolin.connect.utils.runOnUiThread

/**
 * activity is used only for location-permission checks, the UserLocationImageProvider and a colour
 * lookup.
 */
class YandexMap(var activity: Activity) : IMap {
    
    /**
     * Both addMarker overloads set this; once it is true, addDragMarker and addMarkerOnce do
     * nothing, so the automatic placement happens a single time.
     */
    private var dragMarkerAdded: Boolean = false
    /**
     * When true, addMarker and updateUserLocation leave the camera where it is; it is set from
     * outside through setUserIsStartActions.
     */
    private var userIsStartActions: Boolean = false
    
    private var markerDragListener: MapObjectDragListener? = null
    private var userHomePositionClick: MapObjectTapListener? = null
    
    private val TAG: String
    private var screenZoom19: Float = 19f
    /**
     * Refreshed from the live camera on every updateAnimationBottomCircle call and returned by
     * zoomCurrent.
     */
    private var current_zoom: Float = 19f
    private var screenZoom16f: Float = 16f
    private var screenZoom17f: Float = 17f
    
    /**
     * Passed to addCircle in the stroke-width position; the circle geometry itself is created with
     * a 2 m radius.
     */
    private val radiusAnimDefault: Float = 30f
    /**
     * Duration handed to MovedMarker when sliding the user placemark between fixes.
     */
    private val userPositionAnimTime: Long = 140
    /**
     * Used both as the first postDelayed delay in milliseconds and as the argument given to
     * UserPositionCircleAnimation.
     */
    private val circleAnimTimerDelay: Long = 200
    
    private lateinit var mapview: MapView
    private lateinit var mapController: ControllerUserMapPosition
    private var userDragMarker: YandexMarker? = null
    private var userHomePosition: YandexMarker? = null

    private var currentUserLocation: Point? = null
    private var currentDragMarkerLocation: Point? = null
    
    /**
     * Created in init in this order; their drawing order is also fixed by explicit z-indexes:
     * circle 100, user layer 101, marker 999.
     */
    private lateinit var animUserPositionLayer: MapObjectCollection
    private lateinit var userPositionLayer: MapObjectCollection
    private lateinit var markerLayer: MapObjectCollection
    /**
     * Null until the first updateAnimationBottomCircle call; after that the same circle is moved
     * rather than recreated.
     */
    private var locationCircleAnim: CircleMapObject? = null
    
    /**
     * Separate handlers let stopAllAnimations cancel the circle pulse and the placemark slide
     * independently.
     */
    private lateinit var userPositionAnimHandler: Handler
    private lateinit var userMarkerPositionAnimHandler: Handler
    
    /**
     * Each search callback receives a latitude, a longitude and a consumer for the results; the
     * code reads only the first item and casts it to PositionOnMap.
     */
    private var markerSearchAddressCallback: ((latitude: Double, longitude: Double, (items: List<*>) -> Unit) -> Unit)? = null
    private var userPositionSearchAddressCallback: ((latitude: Double, longitude: Double, (items: List<*>) -> Unit) -> Unit)? = null
    internal var userLocationAddressChangeListener: ((address: String) -> Unit)? = null
    /**
     * Receives the marker's address and the distance in whole meters from the user to the marker.
     */
    internal var dragMarkerLocationAddressChangeListener: ((address: String, distanseInMeters: Long) -> Unit)? = null
    
    private var mapLoadedListener: (() -> Unit)? = null
    /**
     * Remembers that loading finished so a listener registered later can still be called at once.
     */
    private var mapIsFullLoaded: Boolean = false
    private val mapLoaded: MapLoadedListener = MapLoadedListener {
        mapIsLoaded()
    }
    
    init {
        TAG = YandexMap::class.java.simpleName
    }

    /**
     * Handler() binds to the calling thread's Looper, so this must run on a thread that has one.
     * The three addLayer calls create fresh collections each time init runs.
     */
    private fun init() {
        initMapCallbacks()

        userPositionAnimHandler = Handler()
        userMarkerPositionAnimHandler = Handler()
        animUserPositionLayer = addLayer()
        userPositionLayer = addLayer()
        markerLayer = addLayer()
        initTheme()
    }

    fun initTheme() {
        setNightMode(ThemeSwitcher.appTheme == AppTheme.DARK_THEME)
    }

    fun initMapCallbacks() {
        mapview.map.setMapLoadedListener(mapLoaded)
    }

    /**
     * Initializes MapKit and its search module for the given context and touches no instance
     * state.
     */
    override fun initMap(context: Context) {
        MapKitFactory.initialize(context)
        SearchFactory.initialize(context)
    }

    override fun addLayer(): MapObjectCollection {
        return mapview.map.mapObjects.addCollection()
    }

    /**
     * Called from initTheme during init with the current app theme, so the map starts in the
     * matching mode.
     */
    override fun setNightMode(isDarkTheme: Boolean) {
        mapview.map.isNightModeEnabled = isDarkTheme
    }

    /**
     * Chooses the move: no animation gives an instant move, an animation alone gives an animated
     * move, and both give an animated move with a completion callback. The Any? arguments are
     * cast, so wrong types throw ClassCastException. The local overloads take longitude first, so
     * (55.75, 37.62) is passed as (37.62, 55.75) and rebuilt as Point(55.75, 37.62).
     */
    override fun moveCamera(latitude: Double, longitude: Double, zoom: Float, azimuth: Float, tilt: Float, animation: Any?, cameraCallback: Any?) {
        val position = Point(latitude, longitude)
        if (animation == null) {
            moveCamera(position.longitude, position.latitude, zoom, azimuth, tilt)
        } else if (cameraCallback == null) {
            moveCameraWithAnimation(position.longitude, position.latitude, zoom, azimuth, tilt, animation as Animation)
        } else {
            moveCameraWithAnimation(position.longitude, position.latitude, zoom, azimuth, tilt, animation as Animation, cameraCallback as Map.CameraCallback)
        }
    }

    /**
     * Omitted arguments default to zoom level 0, azimuth 0 and no tilt.
     */
    fun moveCamera(longitude : Double, latitude: Double, zoom: Float = 0f, azimuth: Float = 0f, tilt: Float = 0f) {
        mapview.map.move(CameraPosition(Point(latitude, longitude), zoom, azimuth, tilt))
    }

    fun moveCameraWithAnimation(longitude : Double, latitude: Double, zoom: Float = 0f, azimuth: Float = 0f, tilt: Float = 0f, animation: Animation, cameraCallback: Map.CameraCallback? = null) {
        mapview.map.move(CameraPosition(Point(latitude, longitude), zoom, azimuth, tilt), animation, cameraCallback)
    }

    override val cameraZoom: Float get() {
        return mapview.map.cameraPosition.zoom
    }

    override val cameraOrientationDegrees: Float get() {
        val currentCameraPosition = mapview.map.cameraPosition
        return currentCameraPosition.azimuth
    }

    override val cameraPosition: CameraPosition? get() {
        return mapview.map?.cameraPosition
    }
    
    override val screenShot: Bitmap? get() {
        return mapview.screenshot
    }

    override val mapViewWidth: Int get() {
        return mapview.width()
    }

    override val mapViewHeight: Int get() {
        return mapview.height()
    }

    /**
     * Storing the location also starts the user address lookup.
     */
    override fun setCurrentUserLocation(positionLatitude: Double, positionLongitude: Double) {
        currentUserLocation = Point(positionLatitude, positionLongitude)
        userLocationIsBeenChanging()
    }
    
    /**
     * Returns (0, 0) while no location is known, so callers get a point rather than null.
     */
    fun getCurrentUserLocation(): Point {
        return currentUserLocation ?: Point(0.0, 0.0)
    }
    
    override val currentUserLocationLatitude: Double get() {
        return currentUserLocation?.latitude ?: 0.0
    }
    
    override val currentUserLocationLongitude: Double get() {
        return currentUserLocation?.longitude ?: 0.0
    }
    
    /**
     * Does nothing if the marker was already placed or the point is null. The two-argument
     * addMarker call uses the interface's default for updateCameraPosition.
     */
    fun addDragMarker(userLocation: Point?) {
        if (!dragMarkerAdded) {
            if (userLocation != null)
                addMarker(userLocation.latitude, userLocation.longitude)
        }
    }

    override fun addMarkerOnce(latitude: Double, longitude: Double) {
        if (!dragMarkerAdded) {
            val position = Point(latitude, longitude)
            addMarker(position.latitude, position.longitude)
        }
    }
    
    /**
     * In editable mode, (0, 0) counts as no location and is ignored; read-only maps accept it. The
     * camera jumps to zoom 19 only when asked and before the user has started acting. The marker
     * is then rebuilt, and in editable mode it is made transparent when it sits at the user's home
     * position, so only the user placemark shows there.
     */
    override fun addMarker(latitude: Double, longitude: Double, updateCameraPosition: Boolean) {
        val position = Point(latitude, longitude)

        if (!mapController.readOnly) {
            if (position.latitude == 0.0 && position.longitude == 0.0) {
                return
            }
        }
        
        if (!userIsStartActions) {
            if (updateCameraPosition) {
                // the IMap overload takes latitude first
                (this as IMap).moveCamera(position.latitude, position.longitude, getZoom19())
            }
        }

        // Rebuilding clears the marker collection, so only one marker exists at a time.
        reinitUserDragMarker(position.latitude, position.longitude)
        
        if (!mapController.readOnly) {
            if (HelperMapPosition.markerDragInHomePosition(mapController)) {
                userDragMarker?.marker!!.icon = mapController.transparentImage
                dragMarkerAdded = true
                return
            }
        }

        // Rebuilding already set markerStay; this line applies it again for read-only maps or
        // markers away from home.
        userDragMarker?.marker!!.icon = mapController.markerStay
        dragMarkerAdded = true
    }

    /**
     * Places the marker with a caller-supplied icon, skipping the zero-point check, camera move
     * and home-position handling.
     */
    override fun addMarker(
        latitude: Double,
        longitude: Double,
        marker: UserDragMarkerImageProvider
    ) {
        val position = Point(latitude, longitude)
        reinitUserDragMarker(position.latitude, position.longitude)
        userDragMarker?.marker!!.icon = marker
        dragMarkerAdded = true
    }

    /**
     * Does nothing without location permission. It redraws the placemark, moves the circle, places
     * the marker once and, unless the user is acting, recentres through the controller's mapview
     * at screenZoomPosition, keeping the current azimuth.
     */
    override fun updateUserLocation() {
        if (!HelperPermissions.hasLocationPermissions(activity))
            return
        
        val currentPosition = getCurrentUserLocation()
        redrawUserPosition(currentPosition.latitude, currentPosition.longitude)
        updateAnimationBottomCircle(PointOnMap(currentPosition.latitude, currentPosition.longitude))
        addDragMarker(currentPosition)
        if (!userIsStartActions) {
            mapController.mapview.moveCamera(currentPosition.latitude, currentPosition.longitude, mapController.screenZoomPosition, cameraOrientationDegrees)
        }
    }
    
    /**
     * Clears the marker collection, then adds a non-draggable placemark with the markerStay icon
     * and z-index 999, above the circle and user layers. It attaches the stored drag listener if
     * there is one. Recording the location afterwards recomputes the home flag and starts an
     * address lookup, so every rebuild triggers one.
     */
    override fun reinitUserDragMarker(positionLatitude: Double, positionLongitude: Double) {
        val point = Point(positionLatitude, positionLongitude)
        markerLayer.clear()
        val mapObject = markerLayer.addPlacemark(point)
        userDragMarker = YandexMarker(mapObject)
        userDragMarker?.marker!!.icon = mapController.markerStay
        userDragMarker?.marker!!.isDraggable = false
        userDragMarker?.marker!!.zIndex = 999f
        val markerDragListener = getMarkerDragListener()
        if (markerDragListener != null) {
            userDragMarker?.marker!!.dragListener = markerDragListener as? MapObjectDragListener
        }

        setCurrentDragMarkerLocation(point)
    }
    
    /**
     * The stored point is set first, then the controller's isUserDragMarkerInHome flag is
     * recomputed, then address resolution starts.
     */
    fun setCurrentDragMarkerLocation(currentLocation: Point) {
        currentDragMarkerLocation = currentLocation
        mapController.isUserDragMarkerInHome = HelperMapPosition.markerDragInHomePosition(mapController)
        dragMarkerLocationIsBeenChanging()
    }
    
    fun getCurrentDragMarkerLocation(): Point? {
        return currentDragMarkerLocation
    }
    
    override val currentDragMarkerLocationLatitude: Double get() {
        return currentDragMarkerLocation?.latitude ?: 0.0
    }
    
    override val currentDragMarkerLocationLongitude: Double get() {
        return currentDragMarkerLocation?.longitude ?: 0.0
    }
    
    /**
     * Anchors the location layer at the view centre for the normal anchor and at 83% of the height
     * for the course anchor. On a 1080 by 1920 view this gives (540, 960) and (540, 1593.6).
     */
    fun updateUserCurrentLocation(userLocationView: UserLocationView, userLocationLayer: UserLocationLayer?): Boolean {
        userLocationLayer?.setAnchor(PointF((mapViewWidth * 0.5).toFloat(), (mapViewHeight * 0.5).toFloat()),
            PointF((mapViewWidth * 0.5).toFloat(), (mapViewHeight * 0.83).toFloat()))
        
        // Returns false if the system arrow is invalid or moved 5 m or less. A first fix is
        // compared against the (0, 0) default, so it is normally far enough to be accepted.
        if (getCurrentUserLocation() != null) {
            if (!userLocationView.arrow.isValid) {
                return false
            }
            
            // ignore movements of five meters or less
            if (!(Geo.distance(getCurrentUserLocation(), userLocationView.arrow.geometry) > 5))
                return false
        }
        
        // Accepted fixes are stored, which also starts the user address lookup.
        setCurrentUserLocation(userLocationView.arrow.geometry.latitude, userLocationView.arrow.geometry.longitude)
        // Seeds the marker location from the user when the controller has none yet, so the marker
        // address lookup has a point to work from.
        if (mapController.currentDragMarkerLocation == null) {
            val currentUserLocation = getCurrentUserLocation()
            if (currentUserLocation != null) {
                setCurrentDragMarkerLocation(currentUserLocation)
            }
        }
        updateUserLocation()
        return true
    }

    /**
     * Runs only when a listener is set and the controller has a marker location. With a geocoder,
     * a non-empty result is reported with the user-to-marker distance, an empty list reports
     * nothing and a null result falls back to the search callback. Without a geocoder the search
     * callback is used directly.
     */
    private fun dragMarkerLocationIsBeenChanging() {
        if (dragMarkerLocationAddressChangeListener != null) {
            if (mapController.currentDragMarkerLocation != null) {
                if (HelperMapPosition.googleGeoCoderIsPresent()) {
                    mapController.currentDragMarkerLocation?.let {
                        val addresses = mapController.getAddreses(it.latitude, it.longitude)
                        if (addresses != null) {
                            if (addresses.size > 0) {
                                val addressName = HelperMapPosition.getAddressNameByGeocoderLocation(addresses as List<android.location.Address>)
                                // toLong truncates, so 123.9 m is reported as 123.
                                val distanceInMeters = Geo.distance(getCurrentUserLocation(), Point(mapController.currentDragMarkerLocation!!.latitude, mapController.currentDragMarkerLocation!!.longitude)).toLong()
                                runOnUiThread{
                                    dragMarkerLocationAddressChangeListener!!.invoke(addressName, distanceInMeters)
                                }
                            }
                        } else {
                            getDragMarkerAddressByPointYandex()
                        }
                    }
                } else {
                    getDragMarkerAddressByPointYandex()
                }
            }
        }
    }
    
    /**
     * Runs only when a search callback is set. The first result gets its distance set from the
     * controller's user location to the marker. An empty result still reaches the listener as a
     * default PositionOnMap.
     */
    private fun getDragMarkerAddressByPointYandex() {
        markerSearchAddressCallback?.let { searchCallback ->
            val point = PointOnMap(mapController.currentDragMarkerLocation!!.latitude, mapController.currentDragMarkerLocation!!.longitude)
            searchCallback.invoke(point.latitude, point.longitude, { items ->
                val positionForCallback = if (items.isNotEmpty()) {
                    (items[0] as PositionOnMap).also {
                        it.distance = getDistanceBetweenPoint(
                            PointOnMap(mapController.currentUserLocation!!.latitude, mapController.currentUserLocation!!.longitude),
                            point)
                    }
                } else {
                    PositionOnMap()
                }
                
                runOnUiThread {
                    dragMarkerLocationAddressChangeListener!!.invoke(positionForCallback.address_name, positionForCallback.distance)
                }
            })
        }
    }
    
    /**
     * Mirrors the marker lookup without a distance; an empty geocoder list reports nothing and a
     * null one falls back to the search callback.
     */
    private fun userLocationIsBeenChanging() {
        if (userLocationAddressChangeListener == null || getCurrentUserLocation() == null)
            return
            
        if (HelperMapPosition.googleGeoCoderIsPresent()) {
            getCurrentUserLocation()?.let {
                val addresses = mapController.getAddreses(it.latitude, it.longitude)
                if (addresses != null) {
                    if (addresses.size > 0) {
                        val addressName = HelperMapPosition.getAddressNameByGeocoderLocation(addresses as List<android.location.Address>)
                        runOnUiThread {
                            userLocationAddressChangeListener!!.invoke(addressName)
                        }
                    }
                } else {
                    getUserPositionAddressByPointYandex()
                }
            }
        } else {
            getUserPositionAddressByPointYandex()
        }
    }
    
    /**
     * Unlike the marker path, an empty search result leaves the listener uncalled.
     */
    private fun getUserPositionAddressByPointYandex() {
        userPositionSearchAddressCallback?.invoke(getCurrentUserLocation()!!.latitude, getCurrentUserLocation()!!.longitude, { items ->
            if (items.isNotEmpty()) {
                val addressName = (items[0] as PositionOnMap).address_name
                runOnUiThread {
                    userLocationAddressChangeListener!!.invoke(addressName)
                }
            }
        })
    }
    
    /**
     * Always rebuilds the marker. In read-only mode markerVisible is ignored; in editable mode
     * false hides it with the transparent image.
     */
    override fun redrawDragMarker(markerVisible: Boolean, positionLatitude: Double, positionLongitude: Double) {
        reinitUserDragMarker(positionLatitude, positionLongitude)
        if (!mapController.readOnly) {
            if (!markerVisible) {
                userDragMarker?.marker!!.icon = mapController.transparentImage
            }
        }
    }
    
    /**
     * Does nothing without location permission. While the marker is at home it is rebuilt hidden
     * at the user's location, so it follows the user unseen. The icon provider depends on the same
     * home flag, so the placemark's look changes with it.
     */
    override fun redrawUserPosition(positionLatitude: Double, positionLongitude: Double) {
        if (!HelperPermissions.hasLocationPermissions(activity)) {
            return
        }
        val position = Point(positionLatitude, positionLongitude)
        if (mapController.isUserDragMarkerInHome) {
            redrawDragMarker(false, getCurrentUserLocation().latitude, getCurrentUserLocation().longitude)
        }
        
        val provider = UserLocationImageProvider( activity, mapController.isUserDragMarkerInHome )
        // The first call creates the placemark, attaches the tap listener if one is set and raises
        // the layer to z-index 101 above the circle.
        if (userHomePosition == null) {
            userPositionLayer.clear()
            val userHomePositionMarker = userPositionLayer.addPlacemark(position, provider as ImageProvider)
            userHomePosition = YandexMarker(userHomePositionMarker)

            val userHomePositionClick = getUserHomePositionClick()
            if (userHomePositionClick != null) {
                userHomePosition?.marker?.addTapListener(userHomePositionClick as MapObjectTapListener)
            }
            userPositionLayer.zIndex = 101f
        } else {
            // Later calls slide the placemark from its current position to the new fix over
            // userPositionAnimTime, swapping in the new icon at the start and moving the circle on
            // each frame.
            if (userHomePosition?.isValid() == true) {
                val movedMarker = MovedMarker(userMarkerPositionAnimHandler, userHomePosition!!,userHomePosition?.getPosition()!!, PointOnMap(position.latitude, position.longitude), userPositionAnimTime)
                movedMarker.setAnimationStart {
                    userHomePosition!!.marker?.icon = (provider as ImageProvider) }
                movedMarker.setAnimationFrameChange { animationPosition: PointOnMap, percentComplete: Int -> updateAnimationBottomCircle(animationPosition) }
                userMarkerPositionAnimHandler.postDelayed(movedMarker.animate(userHomePosition!!.getPosition()!!), MovedMarker.startAnimationNow)
            }
        }
    }

    /**
     * current_zoom is refreshed before the permission check, so it updates even without
     * permission.
     */
    fun updateAnimationBottomCircle(point: PointOnMap) {
        current_zoom = cameraZoom

        if (!HelperPermissions.hasLocationPermissions(activity)) {
            return
        }

        val position = Point(point.latitude, point.longitude)
        // The first call cancels pending pulse callbacks, clears the collection and adds a 2 m
        // circle with the same colour for stroke and fill at z-index 100. It then starts the pulse
        // after circleAnimTimerDelay. Later calls only move the circle's centre, and only while
        // the circle is still valid.
        if (locationCircleAnim == null) {
            userPositionAnimHandler.removeCallbacksAndMessages(null)
            animUserPositionLayer.clear()
            locationCircleAnim = animUserPositionLayer.addCircle(Circle(position, 2f),
                UtilResources.getColor(R.color.user_map_position_circle_anim),
                radiusAnimDefault,
                UtilResources.getColor(R.color.user_map_position_circle_anim))
            locationCircleAnim?.zIndex = 100f

            userPositionAnimHandler.postDelayed(UserPositionCircleAnimation(userPositionAnimHandler, locationCircleAnim, circleAnimTimerDelay, mapController).animate(true), circleAnimTimerDelay)
        } else {
            if (locationCircleAnim != null && locationCircleAnim?.isValid == true) {
                locationCircleAnim?.geometry = Circle(position, 2f)
            }
        }
    }
    
    
    /**
     * Requires a marker and a controller marker location, both dereferenced with !!. The marker
     * slides from its location to the user's. During the slide the map ignores input, the icon is
     * markerDrag and the camera follows each frame at zoom 16 with the current azimuth. At the end
     * the stay icon and interactivity are restored before endMoveCallback runs.
     */
    override fun moveMarkerToHomePosition(endMoveCallback: () -> Unit) {
        val handler = Handler()
        val movedMarker = MovedMarker(handler, userDragMarker!!,
            PointOnMap(currentDragMarkerLocationLatitude, currentDragMarkerLocationLongitude),
            PointOnMap(currentUserLocationLatitude, currentUserLocationLongitude))
        movedMarker.setAnimationStart {
            mapview.setNoninteractive(true)
            userDragMarker?.marker!!.icon = mapController.markerDrag
        }
        movedMarker.setAnimationFrameChange { anim, percentComplete ->
            cameraPosition?.let {
                (this as IMap).moveCamera(anim.latitude, anim.longitude, getZoom16(), it.azimuth)
            }
        }
        movedMarker.setAnimationEnd {
            userDragMarker?.marker!!.icon = mapController.markerStay
            mapview.setNoninteractive(false)
            endMoveCallback() }

        handler.postDelayed(movedMarker.animate(mapController.currentDragMarkerLocation!!), MovedMarker.startAnimationNow)
    }

    /**
     * Hides MapKit's own arrow and pin with a transparent icon, invisibility and z-index -1, and
     * makes the accuracy circle transparent, so only this class's drawings mark the user.
     */
    fun hideSystemDefaultMarkers(userLocationView: UserLocationView) {
        if (userLocationView.arrow.isValid) {
            userLocationView.arrow.also {
                it.icon = mapController.transparentImage
                userLocationView.arrow.isVisible = false
                userLocationView.arrow.zIndex = -1f
            }
        }

        if (userLocationView.pin.isValid) {
            userLocationView.pin.useCompositeIcon().also {
                val layerId = "pin"
                it.setIcon(layerId,
                    mapController.transparentImage,
                    IconStyle()
                        .setAnchor(PointF(0.5f, 0.5f))
                        .setRotationType(RotationType.ROTATE)
                        .setZIndex(-1f)
                        .setScale(0.5f))
                userLocationView.pin.zIndex = -1f
                userLocationView.pin.isVisible = false
            }
        }

        if (userLocationView.isValid) {
            userLocationView.accuracyCircle.fillColor = ContextCompat.getColor(activity, R.color.transparent)
        }
    }
    
    /**
     * Cancels pending callbacks on both handlers and empties the circle and user position
     * collections; the marker collection is left as it is.
     */
    override fun stopAllAnimations() {
        userPositionAnimHandler.removeCallbacksAndMessages(null)
        animUserPositionLayer.clear()
        
        userMarkerPositionAnimHandler.removeCallbacksAndMessages(null)
        userPositionLayer.clear()
    }
    
    override fun mapIsLoaded() {
        mapIsFullLoaded = true
        mapLoadedListener?.invoke()
    }
    
    /**
     * Replaces any earlier listener and invokes it at once if loading already finished, so it runs
     * whether registered before or after load.
     */
    override fun setMapLoadedListener(loadedListener: () -> Unit) {
        mapLoadedListener = loadedListener
        if (mapIsFullLoaded) {
            loadedListener()
        }
    }

    override fun setUserIsStartActions(start: Boolean) {
        userIsStartActions = start
    }

    override fun setUserLocationAddressChangeListener(listener: (String) -> Unit) {
        userLocationAddressChangeListener = listener
    }

    override fun setDragMarkerLocationAddressChangeListener(listener: (String, Long) -> Unit) {
        dragMarkerLocationAddressChangeListener = listener
    }

    override fun setMarkerSearchAddressCallback(searchCallback: (latitude: Double, longitude: Double, (items: List<*>) -> Unit) -> Unit) {
        markerSearchAddressCallback = searchCallback
    }

    override fun setUserPositionSearchAddressCallback(searchCallback: (latitude: Double, longitude: Double, (items: List<*>) -> Unit) -> Unit) {
        userPositionSearchAddressCallback = searchCallback
    }

    /**
     * Same steps as the Point overload: store, recompute the home flag, start address resolution.
     */
    override fun setCurrentDragMarkerLocation(positionLatitude: Double, positionLongitude: Double) {
        currentDragMarkerLocation = Point(positionLatitude, positionLongitude)
        mapController.isUserDragMarkerInHome = HelperMapPosition.markerDragInHomePosition(mapController)
        dragMarkerLocationIsBeenChanging()
    }

    /**
     * Both setters cast unconditionally, so an argument of another type throws ClassCastException.
     */
    override fun setMarkerDragListener(listener: Any) {
        markerDragListener = listener as MapObjectDragListener
    }

    override fun setUserHomePositionClick(listener: Any) {
        userHomePositionClick = listener as MapObjectTapListener
    }

    override fun getMarkerDragListener(): Any? {
        return markerDragListener
    }

    override fun getUserHomePositionClick(): Any? {
        return userHomePositionClick
    }

    override fun getUserIsStartActions(): Boolean {
        return userIsStartActions
    }

    /**
     * Every call reruns init, adding three new collections and registering the load listener
     * again.
     */
    override fun setMap(map: Any) {
        mapview = (map as MapView)
        init()
    }

    override fun getMap(): Any {
        return mapview
    }

    override fun setMapController(mapController: ControllerUserMapPosition) {
        this.mapController = mapController
    }

    override val dragMarker: IMarker? get() {
        return userDragMarker
    }

    fun getZoom19(): Float {
        return screenZoom19
    }

    override val zoomDefault: Float get() {
        return getZoom19()
    }

    override val zoomCurrent: Float get() {
        return current_zoom
    }

    override val zoomSearch: Float get() {
        return getZoom16()
    }

    /**
     * Used by updateUserLocation when recentring on the user.
     */
    override val screenZoomPosition: Float get() {
        return getScreenZoom17()
    }

    fun getZoom16(): Float {
        return screenZoom16f
    }

    fun getScreenZoom17(): Float {
        return screenZoom17f
    }

    /**
     * Geodesic distance between the two points, truncated to whole meters.
     */
    override fun getDistanceBetweenPoint(pointOnMapStart: PointOnMap, pointOnMapEnd: PointOnMap): Long {
        return Geo.distance(Point(pointOnMapStart.latitude, pointOnMapStart.longitude),
            Point(pointOnMapEnd.latitude, pointOnMapEnd.longitude)).toLong()
    }
}
