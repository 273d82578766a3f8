/*
 * Shows a chat message that carries a geographic position. It uses the stored thumbnail image when
 * one is set, and otherwise builds a live, non-interactive map centred on the message's
 * coordinates. bindTo chooses the path on each bind, wires the click callbacks and fills in the
 * sent time and the delivery mark. On the live path, once the map reports it has loaded, a
 * screenshot is saved and reported through onSaveScreenCallback. The screenshot then becomes the
 * model's thumbnail and replaces the live map, so later binds of that model take the image path.
 * msgModel tracks the latest bound message, so a late screenshot from an earlier bind is dropped.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.view_holder

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.yandex.mapkit.MapKitFactory

import java.util.Calendar

import ru.tormevex.utils.images.UtilImgLoader
import ru.tormevex.utils.io.UtilFile
import ru.tormevex.utils.text.UtilText
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.database.MessageDirectionEnum
import ru.telvolin.connect.database.RcsDeliveryStatusEnum
import ru.telvolin.connect.helpers.HelperMapPosition
import ru.telvolin.connect.helpers.chats.models.message.GeoMessageModel
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.screens.map.ControllerUserMapPosition
import ru.telvolin.connect.screens.map.YandexMap
import ru.telvolin.connect.screens.map.bitmaps.UserDragMarkerImageProvider
import ru.telvolin.connect.screens.map.entity.PointOnMap
import ru.telvolin.connect.screens.map.entity.PositionOnMap
import ru.telvolin.connect.screens.map.interfaces.IMap
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedMode
import ru.telvolin.connect.screens.sms_chat_detailed.view_holder.base.BaseMessageVH
import ru.telvolin.connect.utils.isSended
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.setVisible
import ru.telvolin.connect.utils.show

/**
 * onMessageLongClick receives the pressed view, the adapter position and the message, while
 * onGeoMapClickListener receives only the position.
 */
class GeoMessageVH(
	val view: View,
	val onMessageLongClick: (View, Int, AMessage) -> Unit,
	val onSaveScreenCallback: ((Int, String) -> Unit)? = null,
	onItemErrorClick: ((View, MotionEvent, AMessage) -> Unit)? = null,
	onSendIndicatorClick: ((View, MotionEvent, AMessage) -> Unit)? = null,
	val onGeoMapClickListener: ((Int) -> Unit)? = null
) : BaseMessageVH<GeoMessageModel>(view, null, onItemErrorClick, onSendIndicatorClick) {

	/**
	 * These three are set only on the live-map path, by initMap and initViewOfMap. bindTo checks
	 * mapview with isInitialized before removing it.
	 */
	lateinit var map: IMap
	lateinit var mapController: ControllerUserMapPosition
	lateinit var mapview: ru.telvolin.connect.screens.map.copy_this_from_yandex_mapkit.MapView

	private lateinit var marker: UserDragMarkerImageProvider

	/**
	 * Holds the latest bound message. The screenshot callback compares it by identity to detect a
	 * rebind.
	 */
	private var msgModel: GeoMessageModel? = null
	private var startPoint: PointOnMap? = null

	private val messageBg = view.findViewById<ConstraintLayout>(R.id.fl_msg_content)
	val map_container = view.findViewById<ViewGroup>(R.id.map_layout)

	private val imageView = view.findViewById<ImageView>(ru.tormevex.ui.R.id.image)
	private val statusContainer: LinearLayout? = view.findViewById(R.id.linear_status_container)
	private val time: TextView? = view.findViewById(ru.tormevex.ui.R.id.time)
	private val deliveryReport: ImageView? = view.findViewById(R.id.delivery_report)
	private var mode: ChatDetailedMode? = null
	/**
	 * One Calendar is reused for every setTime call and reads fields in the default time zone.
	 */
	private val c = Calendar.getInstance()

	/**
	 * The mode is recorded before the base binding runs, so it is already set for any code that
	 * call reaches.
	 */
	override fun bindViewHolder(msgModel: GeoMessageModel, prevItem: AMessage?, mode: ChatDetailedMode, isSelected: Boolean) {
		this.mode = mode
		super.bindViewHolder(msgModel, prevItem, mode, isSelected)
	}

	override fun bindTo(msgModel: GeoMessageModel) {

		this.msgModel = msgModel

		messageBg.setOnLongClickListener {
			onMessageLongClick(it, adapterPosition, msgModel)
			true
		}

		if (UtilText.isBlank(msgModel.thumbnail)) {

			// A live map is built for each bind of a message without a thumbnail, replacing any
			// map view left from a previous message.
			if (this::mapview.isInitialized) {
				map_container.removeView(mapview)
			}
			viewGeoOnWorldMap(msgModel)

		} else {
			viewGeoThumbnailOnImageView(msgModel)
		}

		// The time and the status row are shown only for sent messages and hidden otherwise.
		if (msgModel.isSended()) {
			statusContainer?.setVisible()
			time?.setVisible()

		} else {
			time?.setGone()
			statusContainer?.setGone()
		}

		setTime(msgModel)
		showDeliveryStatus(msgModel)
	}

	fun viewGeoThumbnailOnImageView(msgModel: GeoMessageModel) {

		UtilImgLoader.displayThumbnail(
			UtilFile.getUriFromPath(msgModel.thumbnail),
			imageView
		)

		initMapPreviewClickListeners(msgModel, imageView)
	}

	override fun updateUploadProgress(msgModel: GeoMessageModel) {
	}

	/**
	 * The hour is not padded but the minute is padded to two digits. For example, 9:05 gives
	 * "9:05" and 14:30 gives "14:30".
	 */
	private fun setTime(msgModel: GeoMessageModel) {
		if (!msgModel.isSended())
			return

		c.timeInMillis = msgModel.timestamp

		val hour = c.get(Calendar.HOUR_OF_DAY).toString()
		var minute = c.get(Calendar.MINUTE).toString()
		if (minute.length == 1) {
			minute = "0${minute}"
		}

		val text = "${hour}:${minute}"

		time?.text = text
	}

	private fun showDeliveryStatus(msgModel: GeoMessageModel) {
		if (!msgModel.isSended()) {
			deliveryReport?.setGone()
			return
		}

		// Only outgoing sent messages show a mark. DELIVERED shows ic_check_1, DISPLAYED shows
		// ic_check_2, and any other status hides the mark.
		if (msgModel.direction != MessageDirectionEnum.OUTGOING) {
			deliveryReport?.setGone()
			return
		}

		when (msgModel.deliveryStatus) {
			RcsDeliveryStatusEnum.DELIVERED -> {
				deliveryReport?.setImageResource(R.drawable.ic_check_1)
				deliveryReport?.setVisible()
			}

			RcsDeliveryStatusEnum.DISPLAYED -> {
				deliveryReport?.setImageResource(R.drawable.ic_check_2)
				deliveryReport?.setVisible()
			}

			else -> {
				deliveryReport?.setGone()
			}
		}
	}

	/**
	 * A click reports only the adapter position. A long click passes the preview view itself, not
	 * the message background.
	 */
	private fun initMapPreviewClickListeners(msgModel: GeoMessageModel, view: View) {
		view.setOnClickListener {
			onGeoMapClickListener?.invoke(adapterPosition)
		}

		view.setOnLongClickListener {
			onMessageLongClick(view, adapterPosition, msgModel)
			true
		}
	}

	/**
	 * Creates the map object and initializes it.
	 */
	private fun initMap() {
		map = YandexMap(App.getActivity())
		map.initMap(App.getActivity())
	}

	/**
	 * The marker is placed and the camera moved only when both coordinates are present. Without
	 * them the map is shown unmoved, but it still gets the click listeners.
	 */
	private fun viewGeoOnWorldMap(msgModel: GeoMessageModel) {
		initMap()
		initViewOfMap(msgModel)

		if (msgModel.geoLat != null && msgModel.geoLng != null) {

			startPoint = PointOnMap(msgModel.geoLat!!, msgModel.geoLng!!)
			mapController.mapAPI.addMarker(startPoint!!.latitude, startPoint!!.longitude, marker)

			mapController.mapAPI.moveCamera(
				startPoint!!.latitude, startPoint!!.longitude,
				map.screenZoomPosition, map.cameraOrientationDegrees
			)
		}

		initMapPreviewClickListeners(msgModel, mapview)
	}

	private fun initViewOfMap(msgModel: GeoMessageModel) {
		// The marker image is 74dp square with a 5dp offset.
		val markerOffset = App.getActivity().resources.getDimension(R.dimen.d_common_5dp)
		val markerW = App.getActivity().resources.getDimension(R.dimen.d_common_74dp).toInt()
		val markerH = App.getActivity().resources.getDimension(R.dimen.d_common_74dp).toInt()
		marker = UserDragMarkerImageProvider(App.getActivity(), markerOffset, markerW, markerH)

		val llParams = LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT
		)

		mapview = ru.telvolin.connect.screens.map.copy_this_from_yandex_mapkit.MapView(App.getContext())
		mapview.layoutParams = llParams

		// MapKit and the view are started before the view is attached and bound to the map.
		MapKitFactory.getInstance().onStart()
		mapview.onStart()

		// The map ignores gestures, so taps on it are handled by the listeners set in
		// initMapPreviewClickListeners.
		mapview.setNoninteractive(true)

		// Attach the map view only while the container has fewer than two children
		if (map_container.childCount < 2)
			map_container.addView(mapview)

		// The controller wraps the map created in initMap and is then registered with it.
		mapController = ControllerUserMapPosition(App.getActivity(), map)
		map.setMap(mapview)
		map.setMapController(mapController)

		map.setMapLoadedListener {
			// If either coordinate is missing, no screenshot is taken and the live map stays in
			// place.
			if (msgModel.geoLat == null || msgModel.geoLng == null) return@setMapLoadedListener

			val userPosition = PointOnMap(msgModel.geoLat!!, msgModel.geoLng!!)

			// After preparing the map position, the controller's screenshot is saved. A null path
			// leaves the live map showing.
			HelperMapPosition.prepareBeforeScreenShot(map, mapController, userPosition.latitude, userPosition.longitude) {
				val path = mapController.saveScreenshot(
					App.getActivity(),
					mapController.screenshot,
					PositionOnMap(userPosition)
				)
				path?.let {
					// The holder was rebound meanwhile, so the screenshot may show the new
					// message's map; it is neither reported nor kept.
					if (this.msgModel !== msgModel) return@let

					// The position reported is the adapter position at save time, not at bind
					// time.
					onSaveScreenCallback?.invoke(adapterPosition, it)

					// Replace the live map with the saved screenshot
					mapview.show(false)
					map_container.removeView(mapview)

					// Storing the path on the model means later binds of this message show the
					// image instead of building a map.
					msgModel.thumbnail = path
					viewGeoThumbnailOnImageView(msgModel)
				}
			}
		}
	}

	/**
	 * Layout resources for the incoming and outgoing variants of this message row.
	 */
	companion object {
		@JvmField
		val IN_LAYOUT_RES = R.layout.item_in_geo_message
		@JvmField
		val OUT_LAYOUT_RES = R.layout.item_out_geo_message
	}
}
