/*
 * When run, moves the drag marker to the user's current location and then refreshes the direction
 * image and marker positions, in the same steps as UserLocationResetAction.
 */
package ru.telvolin.connect.screens.map

import android.widget.ImageView
import kotlin.jvm.functions.Function0
import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.HelperMapPosition

internal class UserLocationTapAction(
    private val screen: ScreenUserMapPosition
) : Function0<Unit> {
    override fun invoke() {
        // Returns early while no current user location is known, so the marker stays put.
        val currentUserLocation = screen.mapController.currentUserLocation ?: return
        screen.mapController.currentDragMarkerLocation = currentUserLocation
        HelperMapPosition.changeLocationWayDirection(
            screen.map,
            screen.view!!.findViewById<ImageView>(R.id.locationWay),
            screen.mapController
        )
        HelperMapPosition.checkAndCorrectMarkersPositions(
            screen.mapController
        )
    }
}
