/*
 * Runs a map screen on which the user either picks a location by dragging or tapping a marker and
 * browsing nearby places and search results, or, when a start point is supplied, only views that
 * point. The construction-time init block builds the map wrapper, and init() then wires the
 * controller, search listeners, views, marker icons, the user location layer, the location
 * listener and the camera listener, strictly in that order. Location updates, marker drags, map
 * taps and list taps all update the controller's marker positions and then start a place search
 * around the new point. The results of every search go into one shared list that backs the
 * bottom-sheet RecyclerView. Whether the sheet is expanded or collapsed decides which search
 * responses are accepted, so text search and nearby-place results never mix. Leaving the screen
 * reports the chosen item, or nulls, through onPointChooseBackCallback.
 */
package ru.telvolin.connect.screens.map

import android.graphics.Typeface
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.yandex.mapkit.Animation
import com.yandex.mapkit.GeoObjectCollection
import com.yandex.mapkit.MapKitFactory
import com.yandex.mapkit.ScreenPoint
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.layers.ObjectEvent
import com.yandex.mapkit.location.FilteringMode
import com.yandex.mapkit.location.Location
import com.yandex.mapkit.location.LocationListener
import com.yandex.mapkit.location.LocationManager
import com.yandex.mapkit.location.LocationStatus
import com.yandex.mapkit.map.CameraListener
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.CameraUpdateReason
import com.yandex.mapkit.map.Map
import com.yandex.mapkit.map.MapObject
import com.yandex.mapkit.map.MapObjectDragListener
import com.yandex.mapkit.map.MapObjectTapListener
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.mapkit.map.VisibleRegionUtils
import com.yandex.mapkit.search.Response
import com.yandex.mapkit.search.SearchFactory
import com.yandex.mapkit.search.SearchManager
import com.yandex.mapkit.search.SearchManagerType
import com.yandex.mapkit.search.SearchOptions
import com.yandex.mapkit.search.SearchType
import com.yandex.mapkit.search.Session
import com.yandex.mapkit.user_location.UserLocationLayer
import com.yandex.mapkit.user_location.UserLocationObjectListener
import com.yandex.mapkit.user_location.UserLocationView
import com.yandex.runtime.Error

import ru.tormevex.navigation.Navigation
import ru.tormevex.utils.resources.UtilResources
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.blocks.BlockNavigationBar
import ru.telvolin.connect.dialogs.DialogGpsIsDisable
import ru.telvolin.connect.helpers.HelperMapPosition
import ru.telvolin.connect.helpers.HelperPermissions
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.map.adapter.MapSearchAdapter
import ru.telvolin.connect.screens.map.bitmaps.TransparentImageProvider
import ru.telvolin.connect.screens.map.bitmaps.UserDragMarkerImageProvider
import ru.telvolin.connect.screens.map.copy_this_from_yandex_mapkit.MapView
import ru.telvolin.connect.screens.map.entity.PointOnMap
import ru.telvolin.connect.screens.map.entity.PositionOnMap
import ru.telvolin.connect.screens.map.interfaces.IMap
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher

class ScreenUserMapPosition : ABaseScreen(), UserLocationObjectListener,
    CameraListener {
    
    // <editor-fold desc="fields">
    lateinit var mapController: ControllerUserMapPosition
    /**
     * Assigned by the construction-time init block before init() runs, so the controller and the
     * views can rely on it.
     */
    lateinit var map: IMap
    private lateinit var blockNavbar: BlockNavigationBar
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<*>
    
    /**
     * Created in initLocationListener; subscribed in onStart and unsubscribed in onStop.
     */
    private var locationManager: LocationManager? = null
    private var locationListener: LocationListener? = null
    
    private lateinit var searchManager: SearchManager
    /**
     * Current text-search session; the scroll listener pages through it, and collapseBottomSheet
     * nulls it so that text-search paging stops once the sheet closes.
     */
    private var searchSession: Session? = null
    /**
     * Session of the latest nearby-places search; each new searchAreaPlaces call replaces it, and
     * the scroll listener pages through it when the navbar is not in search mode.
     */
    private var searchSessionAreaPlaces: Session? = null
    private var searchSessionMarkerAddress: Session? = null
    private var searchSessionUserPositionAddress: Session? = null
    
    /**
     * Holds the latest search-box text; the debounce check and the next-page listener compare
     * against it, and it is only assigned once the user types.
     */
    private lateinit var currentSearchText : String
    /**
     * World point under the finger, written by the map view's touch handler through mapDragging
     * and read by the drag listener; it is null when no drag position has been recorded, and drag
     * end clears it.
     */
    private var lastDragedLocationPoint : Point? = null
    
    /**
     * The same list instance is handed to the adapter, so clearing or appending here changes what
     * the next setItems call shows.
     */
    private lateinit var pointsSearchList: MutableList<PositionOnMap>
    private var transparentImage : TransparentImageProvider? = null
    private lateinit var markerStay : UserDragMarkerImageProvider
    private lateinit var markerDrag : UserDragMarkerImageProvider
    private lateinit var markerDragListener : MapObjectDragListener
    private lateinit var userHomePositionClick : MapObjectTapListener
    private lateinit var mapClickListener : (point: Point) -> Unit
    private lateinit var markerSearchAddressByCoordinate: Session.SearchListener
    /**
     * Callback captured on each marker reverse-geocode request; the response listener reads it, so
     * a later request replaces the target of an earlier one.
     */
    private var markerSearchAddressCallback : ((MutableList<PositionOnMap>) -> Unit)? = null
    private lateinit var userPositionSearchAddressByCoordinate: Session.SearchListener
    private var userPositionSearchAddressCallback : ((MutableList<PositionOnMap>) -> Unit)? = null
    
    private lateinit var searchSubmitListener: Session.SearchListener
    private lateinit var searchReSubmitListener: Session.SearchListener
    private lateinit var searchAreaPlaces: Session.SearchListener
    private lateinit var searchReSubmitAreaPlaces: Session.SearchListener
    
    private var userLocationLayer: UserLocationLayer? = null
    /**
     * Called with the chosen item and a saved-screenshot result, or with two nulls when the user
     * simply leaves.
     */
    var onPointChooseBackCallback: ((PositionOnMap?, String?) -> Unit)? = null
    
    /**
     * Taps on list rows go to OnClickSearchResult.
     */
    private val fullLocationSearchAdapter = MapSearchAdapter(App.getActivity()) { position: PositionOnMap -> OnClickSearchResult(position) }
    /**
     * Prefetch margin in items: paging starts once the last visible row comes within this many
     * rows of the end.
     */
    private val SCROLL_ITEM_TO_NEXT_PAGE = 5
    
    /**
     * Text search asks for businesses, geo objects and collections together by OR-ing the type bit
     * values.
     */
    private val searchType = SearchOptions().setSearchTypes(SearchType.BIZ.value or SearchType.GEO.value or SearchType.COLLECTIONS.value)
    /**
     * Shared by both reverse-geocode paths; each path sets its own user position just before it
     * submits.
     */
    private val searchTypeAddressByCoordinate = SearchOptions().setSearchTypes(SearchType.GEO.value)
    private val searchTypeArea = SearchOptions().setSearchTypes(SearchType.BIZ.value)
    
    /**
     * Filled by the controller's user-location listener with the user's own address and shown in
     * the collapsed sheet.
     */
    private val userPointDescription = PositionOnMap()
    /**
     * Filled by the drag-marker listener with the marker's address and its distance.
     */
    private val dragPointDescription = PositionOnMap()
    /**
     * A non-null value makes the screen read-only; it must be set through setStartPoint before
     * init() runs, because initController reads it.
     */
    var startPoint: PointOnMap? = null
    /**
     * Becomes true on the first initStartPoint call, whether or not a start point exists; location
     * callbacks use it to tell the first pass from later passes.
     */
    private var initMap = false
    // </editor-fold>

    // <editor-fold desc="init">
    init {
        // Runs at construction, before init(), so map exists by the time initController wires the
        // controller to it.
        initMap()
    }

    override fun getScreenLayoutId(): Int {
        return R.layout.screen_map_position
    }

    /**
     * The order matters: the controller is needed by every later step, and collapseBottomSheet
     * needs the navbar and the bottom-sheet behavior that initViews creates.
     */
    override fun init() {
        initController()
        initData()
        initViews()
        initMarkerImages()
        initLocationLayer()
        initLocationListener()
        initCameraListener()
  
        collapseBottomSheet()
  
        // The editable mode checks location state: with permission but location services off it
        // shows the enable-GPS dialog; without permission it places a marker once at a fixed
        // coordinate pair and smoothly moves the camera there at search zoom.
        if(!mapController.readOnly){
            if (!HelperMapPosition.isLocationEnabled() && HelperPermissions.hasLocationPermissions(activity)) {
                // если локейтор(гпс) отключен, показываем диалоговое окно
                DialogGpsIsDisable(activity).show()
            } else if (!HelperPermissions.hasLocationPermissions(activity)){
              // если разрешение не активно
                val pt = PointOnMap("55.751465".toDouble(), "37.618714".toDouble())
                // Uses a fixed fallback coordinate because no user position can be obtained
                // without permission.
                mapController.mapAPI.addMarkerOnce(pt.latitude, pt.longitude)
                map.moveCamera(pt.latitude, pt.longitude, mapController.zoomSearch, 0f, 0f,
                    Animation(Animation.Type.SMOOTH, 1f))
            }
        }
        else
            initStartPoint()
    }
    
    /**
     * Creates the map wrapper on the current activity and initializes it; the map view is attached
     * later in initController.
     */
    private fun initMap() {
        map = YandexMap(App.getActivity())
        map.initMap(App.getActivity())
    }
    
    private fun initController() {
        // The drag listener swaps the marker icon between its drag and rest sizes, and it makes
        // the marker follow the touch-derived point rather than the point the SDK reports.
        markerDragListener = object : MapObjectDragListener {
            override fun onMapObjectDragStart(mapObject: MapObject) {
                // Marks that the user has acted on the map, so automatic camera behavior in the
                // map wrapper can take that into account.
                map.setUserIsStartActions(true)
                if (mapObject is PlacemarkMapObject) {
                    mapObject.setIcon(markerDrag)
                    mapController.mapDragging?.lookAt(mapObject)
                }
            }
            
            override fun onMapObjectDrag(mapObject: MapObject, point: Point) {
                if (mapObject is PlacemarkMapObject) {
                    mapObject.setIcon(markerDrag)
                    // Sets the geometry from the position recorded by the touch handler; if no
                    // position was recorded, the marker keeps whatever position the SDK gives it.
                    lastDragedLocationPoint?.let { mapObject.setGeometry(it) }
                    
                }
            }
            
            override fun onMapObjectDragEnd(mapObject: MapObject) {
                // All drag-end work happens only if the touch handler recorded a position during
                // the drag.
                lastDragedLocationPoint?.let {
                    // искать адреса только если пользователь передвигал не в ту самую точку
                    if (!mapController.isUserDragMarkerInHome) {
                        searchAreaPlaces(
                            lastDragedLocationPoint!!.getLatitude(),
                            lastDragedLocationPoint!!.getLongitude()
                        )
                    }
                    // Stored after the search starts, and before the direction icon is refreshed,
                    // because the icon reads the marker location from the controller.
                    mapController.currentDragMarkerLocation = (PointOnMap(
                        it.getLatitude(),
                        it.getLongitude()
                    ))
                    findView<ImageView>(R.id.locationWay).let { view->
                        HelperMapPosition.changeLocationWayDirection(
                            map,
                            view,
                            mapController
                        )
                    }
                    
                    // Cleared so that a stale touch position cannot move the marker on the next
                    // drag.
                    lastDragedLocationPoint = null
                    mapController.mapDragging?.stop()
                }
  
                // Restores the small resting icon only when the position check returns false;
                // otherwise the helper's correction decides how the marker looks.
                if(!HelperMapPosition.checkAndCorrectMarkersPositions(mapController)){
                    if(mapObject is PlacemarkMapObject)
                    mapObject.setIcon(markerStay)
                }
            }
            
        }
  
        // Tapping the home-position object moves the marker back to the user's own location, and
        // exit is passed along as the controller's follow-up action. When the marker is already
        // home it returns false, so the tap is not consumed.
        userHomePositionClick = object : MapObjectTapListener {
            override fun onMapObjectTap(pActionPoint: MapObject, point: Point): Boolean {
                if (mapController.isUserDragMarkerInHome)
                    return false
                mapController.moveMarkerToHomePosition { exit() }
                return true
            }
        }
        
        // Tapping the map moves the marker to the tapped point, but only in editable mode. The
        // sheet is asked to collapse before the nearby search starts, because searchAreaPlaces
        // returns at once while the sheet is expanded.
        mapClickListener = { point: Point ->
            if (!mapController.readOnly) {
                PointOnMap(point.getLatitude(), point.getLongitude())
                .also { pt->
                    mapController.currentDragMarkerLocation = pt
                    findView<ImageView>(R.id.locationWay).let { view ->
                        HelperMapPosition.changeLocationWayDirection(
                            map,
                            view,
                            mapController
                        )
                    }
                    HelperMapPosition.checkAndCorrectMarkersPositions(mapController, visibleMarker = true)
                    mapController.mapAPI.addMarker(pt.latitude, pt.longitude, false)
                    map.setUserIsStartActions(true)
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    searchAreaPlaces(pt.latitude, pt.longitude)
                }
            }
        }
        
        // Built after all the listeners above exist, because they are registered on it just below.
        mapController = ControllerUserMapPosition(App.getActivity(),map)
        // A supplied start point switches the controller to read-only before the map and the views
        // are wired.
        if(startPoint!=null) {
            mapController.readOnly=true
            map.setUserIsStartActions(true)
        }

        map.setMap(findView<ru.telvolin.connect.screens.map.copy_this_from_yandex_mapkit.MapView>(R.id.mapview))
        
        // Every touch is converted from screen to world coordinates and fed to the drag helper;
        // its returned point becomes the drag target that the drag listener reads.
        findView<ru.telvolin.connect.screens.map.copy_this_from_yandex_mapkit.MapView>(R.id.mapview).setOnTouch { e->
            e?.also { e->
                findView<ru.telvolin.connect.screens.map.copy_this_from_yandex_mapkit.MapView>(R.id.mapview).screenToWorld(ScreenPoint(e.x, e.y))?.also { point ->
                    lastDragedLocationPoint = mapController.mapDragging?.updatePosition(point)
                }
            }
        }
  
        // Clicks go through the same screen-to-world conversion and then to mapClickListener; a
        // click that does not map to a world point is ignored.
        findView<ru.telvolin.connect.screens.map.copy_this_from_yandex_mapkit.MapView>(R.id.mapview).setOnClick { e->
          e?.also { e->
            findView<ru.telvolin.connect.screens.map.copy_this_from_yandex_mapkit.MapView>(R.id.mapview).screenToWorld(ScreenPoint(e.x, e.y))?.also { point ->
              mapClickListener(point)
            }
          }
        }
        
        map.setMapController(mapController)
        mapController.setMarkerDragListener(markerDragListener)
        mapController.setUserHomePositionClick(userHomePositionClick)
        // The user-location address updates the user row and redraws the collapsed list.
        mapController.setUserLocationChangeListener { address ->
            userPointDescription.address_name = address
            showUserPositionBottomInfo()
        }
        // The drag-marker address is used as both the row's address and its caption, together with
        // the distance the controller computed.
        mapController.setDragMarkerLocationChangeListener {addressShowing,distance ->
            dragPointDescription.distance = distance
            dragPointDescription.address_name = addressShowing
            dragPointDescription.caption = addressShowing
           
            showUserPositionBottomInfo()
        }
  
        // The controller asks for a reverse geocode of the marker. The callback is kept for the
        // response listener, and a GEO-only search is submitted at default zoom.
        mapController.setMarkerSearchAddressCallback {latitude, longitude, cb ->
            markerSearchAddressCallback = cb
            Point(latitude,longitude).also { point ->
                searchTypeAddressByCoordinate.setUserPosition(point)
                markerSearchAddressCallback?.also {
                    searchSessionMarkerAddress = searchManager.submit(point, mapController.zoomDefault.toInt(), searchTypeAddressByCoordinate, markerSearchAddressByCoordinate)
                }
            }
        }

        // Same flow for the user's own position, but with its own session, callback and response
        // listener, so the two lookups do not overwrite each other's results.
        mapController.setUserPositionSearchAddressCallback {latitude, longitude, cb ->
            userPositionSearchAddressCallback = cb
            Point(latitude,longitude).also { point ->
              searchTypeAddressByCoordinate.setUserPosition(point)
              userPositionSearchAddressCallback?.also {
                searchSessionUserPositionAddress = searchManager.submit(point, mapController.zoomDefault.toInt(), searchTypeAddressByCoordinate, userPositionSearchAddressByCoordinate)
              }
            }
        }
    }
    
    private fun initData() {
        // Combined manager; all searches in this screen go through it.
        searchManager = SearchFactory.getInstance().createSearchManager(SearchManagerType.COMBINED)
        pointsSearchList = mutableListOf()
        
        // Listener for the first page of a text search: it is ignored once the sheet has
        // collapsed, and otherwise it replaces the list contents.
        searchSubmitListener = object : Session.SearchListener {
            override fun onSearchResponse(response: Response) {
                if (isBottomSheetCollapse())
                    return
                pointsSearchList.clear()
                val searchResult = response.getCollection().getChildren()
                addSearchResultToAdapter(searchResult)
            }
            
            override fun onSearchError(p0: Error) {
                Toast.makeText(App.getActivity(), UtilResources.getString(
                        R.string.error_connection_problem), Toast.LENGTH_SHORT
                ).show()
            }
        }
        
        // Listener for later text-search pages: it appends without clearing, and it drops the page
        // if the sheet has collapsed or the query has been emptied.
        searchReSubmitListener = object : Session.SearchListener {
            override fun onSearchResponse(response: Response) {
                if (isBottomSheetCollapse())
                    return
                if (currentSearchText.isEmpty()) return
                val searchResult = response.getCollection().getChildren()
                addSearchResultToAdapter(searchResult)
            }
            
            override fun onSearchError(p0: Error) {
                Toast.makeText(App.getActivity(), UtilResources.getString(
                        R.string.error_next_page_load), Toast.LENGTH_SHORT
                ).show()
            }
        }
        
        // Listener for the first page of a nearby-places search: it is ignored while the sheet is
        // expanded for text search, and otherwise it replaces the list and re-adds the user and
        // marker rows.
        searchAreaPlaces = object : Session.SearchListener {
            override fun onSearchResponse(response: Response) {
                if (isBottomSheetExpanded())
                    return
                pointsSearchList.clear()
                val searchResult = response.getCollection().getChildren()
                addSearchResultToAdapter(searchResult)
                showUserPositionBottomInfo()
            }
            
            override fun onSearchError(p0: Error) {
                Toast.makeText(App.getActivity(), UtilResources.getString(
                        R.string.error_connection_problem), Toast.LENGTH_SHORT).show()
            }
        }
        
        // Listener for later nearby pages: it appends, then rebuilds the displayed rows.
        searchReSubmitAreaPlaces = object : Session.SearchListener {
            override fun onSearchResponse(response: Response) {
                if (isBottomSheetExpanded())
                    return
                
                val searchResult = response.getCollection().getChildren()
                addSearchResultToAdapter(searchResult)
                showUserPositionBottomInfo()
            }
            
            override fun onSearchError(p0: Error) {
                Toast.makeText(App.getActivity(), UtilResources.getString(
                        R.string.error_connection_problem), Toast.LENGTH_SHORT).show()
            }
        }
  
        // Turns a reverse-geocode response into a list of at most one item and always calls the
        // stored callback, even with an empty list; errors are silently dropped.
        markerSearchAddressByCoordinate = object : Session.SearchListener {
            override fun onSearchResponse(response: Response) {
                mutableListOf<PositionOnMap>().also {comparationList->
                    markerSearchAddressCallback?.also {callback->
                        val searchResult = response.getCollection().getChildren()
                        HelperMapPosition.getPointSearchAddressByCoordinate(mapController,searchResult)
                            ?.also {
                                comparationList.add(it)
                            }
                        callback(comparationList)
                    }
                        
                }
            }
            override fun onSearchError(p0: Error) {
            }
        }
        // Same as the marker version, but the callback runs only when an address was found, so the
        // user's known address is never replaced by nothing.
        userPositionSearchAddressByCoordinate = object : Session.SearchListener {
          override fun onSearchResponse(response: Response) {
              mutableListOf<PositionOnMap>().also {comparationList->
                userPositionSearchAddressCallback?.also {callback->
                  val searchResult = response.getCollection().getChildren()
                  HelperMapPosition.getPointSearchAddressByCoordinate(mapController,searchResult)
                      ?.also {
                        comparationList.add(it)
                      }
                  if(comparationList.size > 0)
                    callback(comparationList)
                }
          
              }
          }
          override fun onSearchError(p0: Error) {
          }
        }
    }
  
    private fun initViews() {
        val positionSearchRv = findView<RecyclerView>(R.id.position_search_rv)
        
        // Binds the shared list before any search can fill it.
        fullLocationSearchAdapter.setItems(pointsSearchList)
        
        positionSearchRv?.setItemAnimator(null)
        positionSearchRv?.adapter = fullLocationSearchAdapter
        
        // Endless-scroll paging. Example: with 20 items, first visible 10 and last visible 16,
        // visibleItemCount is 16-10+5 = 11, and 10+11 = 21 > 20, so the next page is fetched. In
        // effect this fires once the last visible index is at least total minus 4.
        positionSearchRv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Nothing to page when neither search has a session.
                if (searchSession == null && searchSessionAreaPlaces == null) return
                
                val totalItemCount = positionSearchRv.adapter!!.itemCount
                var firstVisibleItemPosition =
                        (positionSearchRv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                val lastVisibleItemPosition =
                        (positionSearchRv.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                val visibleItemCount = lastVisibleItemPosition - firstVisibleItemPosition + SCROLL_ITEM_TO_NEXT_PAGE
                
                // Search mode pages the text session, and only while the sheet is open; otherwise
                // the nearby-places session is paged.
                if (blockNavbar.isModeSearchable()) {
                    if (isBottomSheetCollapse()) return
                    if (searchSession == null) return
                    
                    if ((firstVisibleItemPosition + visibleItemCount > totalItemCount) &&
                            searchSession!!.hasNextPage()) {
                        searchSession!!.fetchNextPage(searchReSubmitListener)
                    }
                } else {
                    if (searchSessionAreaPlaces == null) return
                    if ((firstVisibleItemPosition + visibleItemCount > totalItemCount) &&
                            searchSessionAreaPlaces!!.hasNextPage()
                    ) {
                        searchSessionAreaPlaces!!.fetchNextPage(searchReSubmitAreaPlaces)
                    }
                }
                
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        
        bottomSheetBehavior = BottomSheetBehavior.from<LinearLayout>(findView(R.id.map_position_bottom_sheet))
        // The sheet cannot be hidden, so it is always either collapsed, expanded or moving between
        // the two.
        bottomSheetBehavior.isHideable = false
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // On collapse, restyles the sheet and drops text search; on expand, marks user
                    // activity and, in read-only mode, applies the collapsed styling, so the
                    // search UI never opens there.
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        collapseBottomSheet()
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        map.setUserIsStartActions(true)
                        if (!mapController.readOnly)
                            showBottomSheet()
                        else
                            collapseBottomSheet()
                    }
                }
            }
            
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
        
        val title = if (!mapController.readOnly)
            resources.getString(R.string.screen_send_user_position)
            else
            resources.getString(R.string.screen_read_user_position)
        
        // The navbar view is looked up through a resource class from another package.
        blockNavbar = BlockNavigationBar(findView(com.mts.talker.R.id.navbar), title)
        with(blockNavbar) {
            setTitleTextStyle(null, Typeface.BOLD)
            setBackCallback { exit() }
            if(!mapController.readOnly) {
                // A search menu is installed only in editable mode, so read-only screens never run
                // text searches.
                setSearchMenu(
                    { s ->
                        currentSearchText = s.toString()
                        // An emptied query in search mode clears the list right away instead of
                        // waiting for the debounce.
                        if(currentSearchText.isEmpty()){
                            if(blockNavbar.isModeSearchable()) {
                                pointsSearchList.clear()
                                fullLocationSearchAdapter.setItems(pointsSearchList)
                                return@setSearchMenu
                            }
                        }
                        // One-second debounce: each keystroke schedules a search, and it runs only
                        // if the text is unchanged. Typing "ca" then "caf" within a second skips
                        // the "ca" run because currentSearchText is already "caf".
                        Handler().postDelayed({
                            if (currentSearchText != s)
                                return@postDelayed
                            searchPlace(s)
                        }, 1000L)
                    },
                    {
                        // Expands the sheet if needed, then clears the list and shows the search
                        // view.
                        if (isBottomSheetCollapse())
                            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                        showSearchInfo()
                    },
                    {
                        // Collapses the sheet; the collapse callback then restyles it and drops
                        // the text session.
                        if (isBottomSheetExpanded())
                            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                            
                        
                    },
                    getString(R.string.search)
                    )
                }
                setTitlesToCenter()
        }

        
        // In editable mode with the marker away from home, this button moves the marker home.
        // Otherwise it recenters the camera smoothly on the user's location at the current zoom,
        // when the azimuth helper returns a value for the camera heading; this path requires a
        // known user location.
        findView<ImageView>(R.id.locationWay)?.setOnClickListener {
            if(!mapController.isUserDragMarkerInHome && !mapController.readOnly)
                mapController.moveMarkerToHomePosition { exit() }
            else {
                map.cameraPosition.let {
                    HelperMapPosition.getCameraAzimut(map.cameraOrientationDegrees.toInt())
                        ?.also {
                            map.moveCamera(
                                mapController.currentUserLocation!!.latitude,
                                mapController.currentUserLocation!!.longitude,
                                mapController.zoomCurrent,
                                0f,
                                0f,
                                Animation(Animation.Type.SMOOTH, 1f)
                            )
                        }
                }
            }
        }
	}
    
    /**
     * Two providers differ only in size: the 5dp one marks the marker at rest and the 30dp one is
     * used while dragging.
     */
    private fun initMarkerImages(){
        transparentImage = TransparentImageProvider(App.getActivity())
        UserDragMarkerImageProvider(App.getActivity(), resources.getDimension(R.dimen.d_common_5dp)).also {
            markerStay  = it
        }
        UserDragMarkerImageProvider(App.getActivity(), resources.getDimension(R.dimen.d_common_30dp)).also {
            markerDrag  = it
        }
    }
    
    /**
     * Adds the SDK's user-location layer with heading shown; this screen is its object listener,
     * so onObjectAdded and onObjectUpdated feed updateUserCurrentLocation.
     */
    private fun initLocationLayer(){
        userLocationLayer = MapKitFactory.getInstance().createUserLocationLayer(findView<MapView>(R.id.mapview).getMapWindow())
        userLocationLayer?.setVisible(true)
        userLocationLayer?.setHeadingEnabled(true)
        userLocationLayer?.setObjectListener(this)
    }
    
    private fun initCameraListener(){
        // Registers this screen, so onCameraPositionChanged receives every camera move.
        findView<ru.telvolin.connect.screens.map.copy_this_from_yandex_mapkit.MapView>(R.id.mapview).getMap().addCameraListener(this)
    }

    /**
     * Creates the manager and its listener; subscribing waits for onStart.
     */
    private fun initLocationListener() {
        locationManager = MapKitFactory.getInstance().createLocationManager()
        locationListener = object : LocationListener {
            override fun onLocationUpdated(location: Location) {
                // A new fix within 5 units (by the map's distance function) of the stored one is
                // treated as no movement: the marker stays and only the start-point check runs.
                var needToResetMarker = true
                if (mapController.currentUserLocation != null) { // если новая геоточка не дальше 5 м от прежней, маркер не переставляем
                    needToResetMarker = mapController.mapAPI.getDistanceBetweenPoint(
                        mapController.currentUserLocation!!,
                        PointOnMap(location.position.getLatitude(), location.position.getLongitude())
                    ) > 5
                }
  
                if (!needToResetMarker) {
                    initStartPoint()
                    return
                }
                // Keeps the previous location for the start-point check below.
                val prevCurrentUserLocation = mapController.currentUserLocation
                mapController.setCurrentUserLocation(
                    location.getPosition().getLatitude(),
                    location.getPosition().getLongitude()
                )
                // After the first pass, an empty previous location means the first real fix: a
                // supplied start point is applied again as the marker position.
                if(initMap && prevCurrentUserLocation!=null) {
                    if(with(HelperMapPosition) { prevCurrentUserLocation.isEmpty() })
                        startPoint?.also {
                            mapController.currentDragMarkerLocation = it
                        }
                }

                // если маркер не был до этого поставлен пользователем
                if (mapController.currentDragMarkerLocation == null && mapController.currentUserLocation != null ) {
                    // With no marker placed yet, the marker starts at the user's own position.
                    mapController.currentDragMarkerLocation = mapController.currentUserLocation!!
                }
                
                // если маркер пользователя в ту самую точку
                if (mapController.isUserDragMarkerInHome) {
                    // While the marker is on the user's spot, nearby places follow the user's
                    // position.
                    searchAreaPlaces(mapController.currentUserLocation!!.latitude,
                        mapController.currentUserLocation!!.longitude)
                }
  
                mapController.updateUserLocation()
                initStartPoint()
            }
            
            override fun onLocationStatusUpdated(locationStatus: LocationStatus) {
                if (locationStatus == LocationStatus.NOT_AVAILABLE)
                    Toast.makeText(App.getActivity(), UtilResources.getString(
                            R.string.error_connection_problem), Toast.LENGTH_SHORT).show()
            }
        }
  
        // Sets the direction icon once at startup, before any location has arrived.
        HelperMapPosition.changeLocationWayDirection(
            map,
            findView<ImageView>(R.id.locationWay), mapController
        )
    }
    // </editor-fold>
    
    // <editor-fold desc="map">
    private fun updateUserCurrentLocation(userLocationView: UserLocationView){
        // Runs only when the controller's map API is the concrete map wrapper. It refreshes the
        // user's position from the layer view, searches nearby when the position changed and the
        // marker is at home, hides the SDK's default user markers, and re-applies the start point
        // when the captured location was empty.
        mapController.mapAPI.also {mapAPI->
            if (mapAPI is YandexMap)
                // Captures the location before the update, so the emptiness check below sees the
                // earlier value.
                mapController.currentUserLocation.also { currentLocation->
                    if( mapAPI.updateUserCurrentLocation(userLocationView,  userLocationLayer)){
                        if (mapController.isUserDragMarkerInHome) {
                            searchAreaPlaces(mapController.currentUserLocation!!.latitude,
                                mapController.currentUserLocation!!.longitude)
                        }
                    }
                    mapAPI.hideSystemDefaultMarkers(userLocationView)
  
                    if(initMap && currentLocation!=null) {
                      if(with(HelperMapPosition) { currentLocation.isEmpty() })
                        startPoint?.also {
                          mapController.currentDragMarkerLocation = it
                        }
                    }
                }
        }
        initStartPoint()
    }
    
    // <editor-fold desc="YandexMap API">
    override fun onObjectAdded(userLocationView: UserLocationView) {
        updateUserCurrentLocation(userLocationView)
    }
    
    override fun onObjectRemoved(p0: UserLocationView) { }
    
    /**
     * Called by the user-location layer for every change to the user object.
     */
    override fun onObjectUpdated(userLocationView: UserLocationView, objectEvent: ObjectEvent
    ) {
        updateUserCurrentLocation(userLocationView)
    }
  
    /**
     * When a camera move finishes, refreshes the direction icon and, when the integer zoom differs
     * from the controller's current zoom, the animated circle under the user. Any gesture-driven
     * move also records user activity, once.
     */
    override fun onCameraPositionChanged(
        mapWhoChange: Map,
        p1: CameraPosition,
        eventParent: CameraUpdateReason,
        isFinish: Boolean
    ) {
        if(isFinish) {
            findView<ImageView>(R.id.locationWay).let { view ->
                HelperMapPosition.changeLocationWayDirection(
                    map,
                    view,
                    mapController
                )
            }
            if(map.cameraZoom.toInt() != mapController.zoomCurrent.toInt()) {
                if(mapController.currentUserLocation!=null)
                    (mapController.mapAPI as YandexMap).updateAnimationBottomCircle(mapController.currentUserLocation!!)
            }
        }
        if (!map.getUserIsStartActions() && eventParent == CameraUpdateReason.GESTURES)
            map.setUserIsStartActions(true)
    }
    // </editor-fold>

    private fun subscribeToLocationUpdate() {
        // Desired accuracy 0, minimum time 0, a 50.0 minimum distance, no background use and no
        // filtering; nothing happens if initLocationListener has not created the manager and
        // listener.
        if (locationManager != null && locationListener != null) {
            locationManager!!.subscribeForLocationUpdates(0.0, 0, 50.0, false,
                    FilteringMode.OFF, locationListener!!)
        }
    }
    // </editor-fold>
    
    // <editor-fold desc="search">
    private fun searchPlace(query: String) {
        // An empty query cancels any running text search instead of submitting one.
        if (query.isEmpty()){
            searchSession?.cancel()
            return
        }
        
        // The helper returns null when there is no usable region, and then no search is made.
        val visibleRegion = HelperMapPosition.getSearchRange(findView<ru.telvolin.connect.screens.map.copy_this_from_yandex_mapkit.MapView>(R.id.mapview), mapController)
        
        if (visibleRegion != null) {
            // Ranks results around the user's current location, which must already be known here.
            searchType.setUserPosition(Point(mapController.currentUserLocation!!.latitude,
                    mapController.currentUserLocation!!.longitude))

            searchSession = searchManager.submit(query,
                    VisibleRegionUtils.toPolygon(visibleRegion), searchType, searchSubmitListener)
        }
    }
    
    /**
     * Skipped while the sheet is expanded for text search. Otherwise it searches businesses around
     * the point at search zoom and replaces the stored session, so paging follows the latest
     * search.
     */
    private fun searchAreaPlaces(latitude: Double, longitude: Double) {
        val point = Point(latitude, longitude)
        
        if (isBottomSheetExpanded()) return
        searchSessionAreaPlaces = searchManager.submit(point, mapController.zoomSearch.toInt(), searchTypeArea, searchAreaPlaces)
    }

    /**
     * Appends the prepared items to the shared list and rebinds it; callers decide whether to
     * clear first.
     */
    private fun addSearchResultToAdapter(searchResult: MutableList<GeoObjectCollection.Item>) {
        pointsSearchList.addAll(HelperMapPosition.prepareSearchList(searchResult,mapController))
        fullLocationSearchAdapter.setItems(pointsSearchList)
    }
    
    /**
     * Ignored in read-only mode. Rows whose type value is at most POINT move the marker there,
     * collapse the sheet, fly the camera to it over 1.5 s and search nearby. Any other row takes a
     * screenshot, reports the item with the saved result and navigates back.
     */
    internal fun OnClickSearchResult(item : PositionOnMap){
        if (mapController.readOnly)
            return
        
        if(item.pointOnMap!=null) {
            item.pointOnMap!!.also {
                if(item.pointType.value<=HelperMapPosition.MarkerTypes.POINT.value){
  
                    mapController.currentDragMarkerLocation = it
  
                    findView<ImageView>(R.id.locationWay).let{view->
                        HelperMapPosition.changeLocationWayDirection(
                            map,
                            view,
                            mapController
                        )
                    }
                    HelperMapPosition.checkAndCorrectMarkersPositions(mapController, visibleMarker = true)
                    mapController.redrawDragMarker(true,it.latitude,it.longitude)
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
                    map.moveCamera(it.latitude, it.longitude, mapController.zoomDefault, 0f, 0f,
                        Animation(Animation.Type.SMOOTH, 1.5f))
                    searchAreaPlaces(it.latitude, it.longitude)
                    
                }else{
                    // The screenshot is saved only after the helper has prepared the map for that
                    // point.
                    HelperMapPosition.prepareBeforeScreenShot(map,mapController, it.latitude,it.longitude) {
                        mapController.saveScreenshot(App.getActivity(),mapController.screenshot,item).also {address->
                            onPointChooseBackCallback?.invoke(item,address)
                        }
                        Navigation.backScreen()
                    }
                }
            }
        }
    }
    
    /**
     * The collapsed view shows the search results merged with the user and marker rows; while
     * expanded, the text-search list is left alone.
     */
    private fun showUserPositionBottomInfo() {
        if (isBottomSheetExpanded())
            return
        
        fullLocationSearchAdapter.setItems(HelperMapPosition.prepareShowingList(pointsSearchList, userPointDescription, dragPointDescription, mapController))
    }
    
    /**
     * Clears old results so text search starts from an empty list.
     */
    private fun showSearchInfo() {
        pointsSearchList.clear()
        fullLocationSearchAdapter.setItems(pointsSearchList)
        
        if (!blockNavbar.isModeSearchable())
            blockNavbar.showSearchView()
    }
    
    private fun showBottomSheet() {
        if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME)
            changeBottomSheetBackground(R.color.white)
        else
            changeBottomSheetBackground(R.color.main_dark_bg)
    }
    
    /**
     * Besides the rounded background, this hides the search view and nulls the text session, so
     * the scroll listener and the submit listener stop acting on text search.
     */
    private fun collapseBottomSheet() {
        if (blockNavbar.isModeSearchable())
            blockNavbar.hideSearchView()
        
        if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME)
            changeBottomSheetBackground(R.drawable.bottom_sheet_map_position_circle_light)
        else
            changeBottomSheetBackground(R.drawable.bottom_sheet_map_position_circle_dark)
        
        searchSession = null
        showUserPositionBottomInfo()
    }
    
    /**
     * Only an exact COLLAPSED state counts; a sheet still settling is neither collapsed nor
     * expanded.
     */
    private fun isBottomSheetCollapse(): Boolean {
        return bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED
    }
    
    private fun isBottomSheetExpanded(): Boolean {
        return bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED
    }
    // </editor-fold>
  
    private fun initStartPoint() {
        if(!initMap) {
            if (startPoint != null) {
                mapController.mapAPI.addMarker(startPoint!!.latitude,startPoint!!.longitude)
                mapController.mapview.moveCamera(startPoint!!.latitude, startPoint!!.longitude,
                    mapController.screenZoomPosition,
                    map.cameraOrientationDegrees)
            }
            initMap = true
        }
    }
  
    // <editor-fold desc="lifeCycle methods">
    override fun onStart() {
        // Starts MapKit before the view, then subscribes to location updates.
        super.onStart()

        MapKitFactory.getInstance().onStart()
        findView<ru.telvolin.connect.screens.map.copy_this_from_yandex_mapkit.MapView>(R.id.mapview).onStart()
        subscribeToLocationUpdate()
    }
    
    override fun onStop() {
        // Stops in the reverse order of onStart, unsubscribing before the map stops.
        locationListener?.let { locationManager?.unsubscribe(it) }
        findView<ru.telvolin.connect.screens.map.copy_this_from_yandex_mapkit.MapView>(R.id.mapview).onStop()
        MapKitFactory.getInstance().onStop()
        super.onStop()
    }
    
    override fun onActivityBack(): Boolean {
        return exit()
    }
    
    /**
     * The first back press on an expanded sheet only collapses it; the next one reports no choice
     * through the callback and leaves the screen. It always returns true, so the back event is
     * always consumed.
     */
    private fun exit(): Boolean {
        if (isBottomSheetExpanded()) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            return true
        }
        
        onPointChooseBackCallback?.invoke(null,null)
        Navigation.backScreen()
        return true
    }
    // </editor-fold>
    
    private fun changeBottomSheetBackground(background: Int) {
        findView<LinearLayout>(R.id.map_position_bottom_sheet).background = UtilResources.getDrawable(background)
    }
  
    // <editor-fold desc="callback">
    fun setStartPoint(point : PointOnMap): ScreenUserMapPosition {
        startPoint = point
        return this
    }
  
    fun setPointChooseBackCallback(onPointChooseBackCallback: (PositionOnMap?,String?) -> Unit) {
        this.onPointChooseBackCallback = onPointChooseBackCallback
    }
    // </editor-fold>
}
