/*
 * Draws the user's location marker as three concentric circles at the centre of a transparent
 * bitmap, with the avatar from a UserAvatarImageProvider optionally drawn above them. The avatar
 * bitmap is built once, at construction. getImage rebuilds the circles on every call, and the
 * bitmap's size depends on both the outer radius and the avatar's size.
 */
package ru.telvolin.connect.screens.map.bitmaps

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.DisplayMetrics
import android.view.WindowManager
import com.yandex.runtime.image.ImageProvider
import ru.tormevex.utils.resources.UtilResources
import ru.telvolin.connect.R

class UserLocationImageProvider (
    var activity: Activity,
    var drawAvatar: Boolean = false
): ImageProvider() {

    private var userAvatar = UserAvatarImageProvider(activity)

    override fun getId() = hashCode().toString()

    override fun getImage(): Bitmap? {
        val bigBlueRadius = activity.resources.getDimension(R.dimen.d_common_16dp)
        val bigWhiteRadius = activity.resources.getDimension(R.dimen.d_common_36dp)
        val pointYPx = activity.resources.getDimension(R.dimen.d_common_3dp)

        val displayMetrics = DisplayMetrics()
        (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            .defaultDisplay
            .getMetrics(displayMetrics)


        // The diameter of the outer circle is rounded to the nearest pixel by adding 0.5 and
        // truncating.
        val avatarHeightOffset = ((bigWhiteRadius * 2) + 0.5).toInt()

        val width = avatarHeightOffset + userAvatar.bitmap.width
        // The height adds twice the avatar's height, which leaves room above the centre for the
        // avatar.
        val height = avatarHeightOffset + userAvatar.bitmap.height * 2

        val result = Bitmap.createBitmap(
            width,
            height,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(result)

        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = UtilResources.getColor(R.color.user_map_position_big_circle)
        // Each smaller circle is painted over the previous one, so the order gives an outer ring,
        // then a white ring, then a blue centre inset by pointYPx.
        canvas.drawCircle(width / 2f, height / 2f, bigWhiteRadius, paint)
        paint.color = UtilResources.getColor(R.color.white)
        canvas.drawCircle(width / 2f, height / 2f, bigBlueRadius, paint)
        paint.color = UtilResources.getColor(R.color.bg_blue)
        canvas.drawCircle(width / 2f, height / 2f, bigBlueRadius - pointYPx, paint)

        if (drawAvatar) {
            // For a diameter D and avatar width a, the bitmap width is D + a, so x = D/2 centres
            // the avatar horizontally. Its top y is D minus three times bigBlueRadius plus
            // pointYPx.
            canvas.drawBitmap(
                userAvatar.bitmap,
                avatarHeightOffset.toFloat() / 2,
                avatarHeightOffset - (bigBlueRadius * 3) + pointYPx,
                null
            )
        }

        return result
    }
}
