/*
 * When run, snaps the drag marker onto the user's current location, then updates the location-way
 * direction image and corrects marker positions through HelperMapPosition.
 */
package ru.telvolin.connect.screens.map

import android.widget.ImageView
import kotlin.jvm.functions.Function0
import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.HelperMapPosition

internal class UserLocationResetAction(
    private val screen: ScreenUserMapPosition
) : Function0<Unit> {
    override fun invoke() {
        // Nothing happens until the controller has a current user location.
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
