package ru.telvolin.connect.screens.map.bitmaps

import android.app.Activity
import android.graphics.Bitmap
import com.yandex.runtime.image.ImageProvider

/**
 * A fully transparent icon, set on a placemark to hide it without removing it from the map.
 */
class TransparentImageProvider(
    var activity: Activity
) : ImageProvider() {

    override fun getId() = hashCode().toString()

    override fun getImage(): Bitmap? {
        // ARGB_8888 bitmaps start with every pixel at 0, which is transparent.
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }
}
