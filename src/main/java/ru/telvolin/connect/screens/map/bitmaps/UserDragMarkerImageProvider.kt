/*
 * Draws a pin marker onto a transparent bitmap that is twice the pin's height plus marginBottom.
 * The pin sits at the top-left, and a small dot is drawn at the bitmap's centre. The pin drawable
 * is decoded and the whole bitmap is rebuilt on every getImage call.
 */
package ru.telvolin.connect.screens.map.bitmaps

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.util.DisplayMetrics
import android.view.WindowManager
import com.yandex.runtime.image.ImageProvider
import ru.tormevex.utils.resources.UtilResources
import ru.telvolin.connect.R

class UserDragMarkerImageProvider (
    var activity: Activity,
    var marginBottom: Float = 0f,
    var w: Int = -1,
    var h: Int = -1
): ImageProvider() {

    override fun getId() = hashCode().toString()

    override fun getImage(): Bitmap? {

        val displayMetrics = DisplayMetrics()
        (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            .defaultDisplay
            .getMetrics(displayMetrics)

        val pin = BitmapFactory.decodeResource(
            activity.resources,
            R.drawable.ic_maps_pointed
        )
        // The requested size is used only when both dimensions are given
        val useSize = w >= 0 && h >= 0
        // With the defaults of -1 the decoded pin is used at its own size. If only one of w and h
        // is set, both are ignored.
        val scaledPin = if (useSize) Bitmap.createScaledBitmap(pin, w, h, true) else pin

        val width = if (useSize) w else pin.width
        // For example, w = 40, h = 60 and marginBottom = 10 give a 40 by 130 bitmap, and the float
        // sum is truncated to an int.
        val height = ((if (useSize) h * 2 else pin.height * 2).toFloat() +
                marginBottom).toInt()

        val result = Bitmap.createBitmap(width, height,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(result)

        val pinOffsetX = 0f
        val pinOffsetY = 0f

        canvas.drawBitmap(
            scaledPin,
            pinOffsetX,
            pinOffsetY,
            null
        )

        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = UtilResources.getColor(R.color.blueberry_3)
        // With those numbers the dot is centred at (20, 65), below the 60-pixel pin.
        canvas.drawCircle(
            width / 2f,
            height / 2f,
            smallBottomCircleRadius,
            paint
        )

        return result
    }

    companion object {
        /**
         * The radius is in raw pixels, so the dot's on-screen size changes with screen density.
         */
        private const val smallBottomCircleRadius = 6f
    }
}
