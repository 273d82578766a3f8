/*
 * Animates a map circle so its radius pulses between a minimum and a maximum that grow as the map
 * is zoomed out from its default zoom. animate builds a Runnable that draws one frame and then
 * posts a new Runnable to the handler after animationTime. The loop therefore keeps going until
 * the circle becomes invalid; a null circle just keeps rescheduling. The current radius and
 * direction are kept in the instance fields and shared by every frame.
 */
package ru.telvolin.connect.screens.map.marker_animations

import android.os.Handler

import com.yandex.mapkit.geometry.Circle
import com.yandex.mapkit.map.CircleMapObject

import kotlin.math.pow

import ru.telvolin.connect.screens.map.ControllerUserMapPosition

class UserPositionCircleAnimation(
    var animationHandler: Handler,
    var circleWhichAnimated: CircleMapObject?,
    var animationTime: Long,
    var mapController: ControllerUserMapPosition
) {

    var animationIsStarted = false
    private var animationIsDesceting = false
    /**
     * Base bounds at default zoom; each frame scales them by zoomDeltaRatio.
     */
    private var radiusAnimMax = 10f
    private var radiusAnimMin = 5f
    private val radiusAnimSteps = 10f
    private var radiusAnim = 10f

    fun animate(defaultRadius: Boolean): Runnable {
        return Runnable {
            circleWhichAnimated?.let {
                if (!it.isValid) {
                    return@Runnable
                }
                val zoomDelta = mapController.zoomDefault - mapController.zoomCurrent
                // Zooming out doubles the range per zoom level. For example, a difference of 2
                // gives 2^2.5 ≈ 5.66, truncated to 5, so the radius runs between 25 and 50.
                val zoomDeltaRatio = if (zoomDelta > 0) 2.0.pow(zoomDelta + 0.5).toInt() else 1
                val deltaMax = radiusAnimMax * zoomDeltaRatio
                val deltaMin = radiusAnimMin * zoomDeltaRatio

                // A forced reset, or a range that shrank after zooming in, snaps the radius back
                // to the new maximum.
                if (defaultRadius or (radiusAnim > deltaMax)) {
                    radiusAnim = deltaMax
                }
                // Radius change per animation frame
                val radiusAnimDelta = deltaMax / radiusAnimSteps

                // Reaching either bound flips the direction. Between the bounds, the stored
                // direction continues.
                if (radiusAnim >= deltaMax) {
                    radiusAnim -= radiusAnimDelta
                    animationIsDesceting = true
                } else {
                    if (radiusAnim <= deltaMin) {
                        radiusAnim += radiusAnimDelta
                        animationIsDesceting = false
                    } else {
                        if (animationIsDesceting) {
                            radiusAnim -= radiusAnimDelta
                        } else {
                            radiusAnim += radiusAnimDelta
                        }
                    }
                }

                it.geometry = Circle(it.geometry.center, radiusAnim)
                animationIsStarted = true
            }

            animationHandler.postDelayed(animate(false), animationTime)
        }
    }
}
