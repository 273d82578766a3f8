/*
 * Moves a marker from a start point to an end point by chaining Runnables on a Handler, with each
 * one moving the marker one fixed step. The init block splits the travel and the duration into 60
 * frames. Callers set the listeners first and then post animate(start).
 */
package ru.telvolin.connect.screens.map.marker_animations

import android.os.Handler
import ru.telvolin.connect.screens.map.entity.PointOnMap
import ru.telvolin.connect.screens.map.interfaces.IMarker

class MovedMarker(
    var animationHandler: Handler,
    var marker: IMarker,
    var pointOnMapStart: PointOnMap,
    var pointOnMapEnd: PointOnMap,
    var animationTime: Long = 1000) {

    companion object {
        val startAnimationNow = 5L
        val startAnimationHalfSeconf = 500L
    }

    private var animationStart = {}
    private var animationEnd = {}
    private var animationFrameChange = { _: PointOnMap, _: Int -> }

    private var currentFrame = 0
    private val meters = 1000
    private var oneFrameAnimationTime = 8L
    private var animFrames = 60
    private var latutideBeetween: Double = 0.0
    private var longitudeBeetween: Double = 0.0

    fun animate(fromPointOnMap: PointOnMap): Runnable {
        return Runnable {
            if(currentFrame == 0) animationStart()
            // After 60 steps the end listener runs and nothing more is posted.
            if(currentFrame >= animFrames) {
                animationEnd()
                return@Runnable
            }
            // An invalid marker ends the chain without calling the end listener.
            if(!this.marker.isValid()) return@Runnable

            val pointOnMap = PointOnMap(
                fromPointOnMap.latitude - latutideBeetween / meters,
                fromPointOnMap.longitude - longitudeBeetween / meters
            )

            this.marker.setPosition(pointOnMap)

            currentFrame++

            animationFrameChange.invoke(pointOnMap, currentFrame)
            // Each frame starts from the point it just set, so the steps add up.
            animationHandler.postDelayed(this.animate(pointOnMap), oneFrameAnimationTime)
        }
    }

    init {
        // Example: 1000 ms over 60 frames gives 16 ms per frame by Long division. For a start
        // latitude of 55.0 and an end of 55.6, (-0.6*1000)/60 = -10, and each frame subtracts
        // -10/1000, which is -0.01, so the latitude reaches 55.6 after 60 frames.
        oneFrameAnimationTime = animationTime / animFrames
        latutideBeetween = ((pointOnMapStart.latitude - pointOnMapEnd.latitude) * meters) / animFrames
        longitudeBeetween = ((pointOnMapStart.longitude - pointOnMapEnd.longitude) * meters) / animFrames
    }

    fun setAnimationStart(animationStartListener: () -> Unit) {
        animationStart = animationStartListener
    }

    fun setAnimationEnd(animationEndListener: () -> Unit) {
        animationEnd = animationEndListener
    }

    fun setAnimationFrameChange(frameChangeListener: (pointOnMap: PointOnMap, lastFrame: Int) -> Unit) {
        animationFrameChange = frameChangeListener
    }

}
