/*
 * Builds a map marker image with the signed-in user's avatar cut to a circle and drawn over an
 * oval frame drawable. The bitmap is built once, when the provider is constructed, and getImage
 * returns that same object each time. The companion functions are public, so other providers can
 * build the same image. The avatar comes from the profile cached under the current phone number:
 * first its ready bitmap, then its image file, and otherwise a bundled empty avatar.
 */
package ru.telvolin.connect.screens.map.bitmaps

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.util.DisplayMetrics
import android.view.WindowManager
import com.yandex.runtime.image.ImageProvider
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.tormevex.utils.images.UtilBitmap
import ru.telvolin.connect.R
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.utils.Profile
import ru.telvolin.connect.utils.ProfileHelper

class UserAvatarImageProvider (
    var activity: Activity
): ImageProvider() {

    var bitmap = getBitmap(activity)

    /**
     * The id is this instance's hash code as text.
     */
    override fun getId() = hashCode().toString()

    override fun getImage(): Bitmap? {
        return bitmap
    }

    companion object {

        fun getBitmap(activity: Activity): Bitmap {

            val displayMetrics = DisplayMetrics()
            (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                .defaultDisplay
                .getMetrics(displayMetrics)

            val widthPointPx = activity.resources.getDimension(R.dimen.d_common_54dp)
            val pointXPx = activity.resources.getDimension(R.dimen.d_common_7dp)
            val pointYPx = activity.resources.getDimension(R.dimen.d_common_3dp)
            val avatarMarginPx = activity.resources.getDimension(R.dimen.d_common_4dp)

            val profileAvatarBitmap = getProfileAvatar(activity)

            val bitmapFrame = BitmapFactory.decodeResource(
                activity.resources,
                R.drawable.ic_map_avatar_oval_container
            )

            // The corner radius is half the avatar width, so with a square source the avatar
            // becomes a circle.
            val profileAvatarRoundedBitmap = UtilBitmap.roundedBitmap(
                profileAvatarBitmap,
                profileAvatarBitmap.width / 2,
                0,
                Color.WHITE
            )

            val bitmapFrameWidth = bitmapFrame.width
            val bitmapFrameHeight = bitmapFrame.height

            // The circle is scaled to a square whose sides are the 54dp-named dimension, truncated
            // to whole pixels.
            val profileAvatarResizedBitmap = UtilBitmap.getResizedBitmap(
                profileAvatarRoundedBitmap,
                widthPointPx.toInt(),
                widthPointPx.toInt()
            )

            // The rounded intermediate is freed once the resized copy exists, so it must not be
            // used after this line.
            profileAvatarRoundedBitmap.recycle()

            // The output takes the frame's size, and anything drawn outside it is clipped.
            val resultBitmap = Bitmap.createBitmap(
                bitmapFrameWidth,
                bitmapFrameHeight,
                Bitmap.Config.ARGB_8888
            )

            val canvas = Canvas(resultBitmap)
            canvas.drawBitmap(
                bitmapFrame,
                0f,
                0f,
                null
            )
            // The avatar goes right by the sum of the 3dp-named and 4dp-named dimensions and down
            // by the 4dp-named one.
            canvas.drawBitmap(
                profileAvatarResizedBitmap,
                pointYPx + avatarMarginPx,
                avatarMarginPx,
                null
            )

            return resultBitmap
        }

        fun getProfileAvatar(activity: Activity): Bitmap {
            // The current phone number is formatted in full and then stripped of formatting to
            // make the key for profileData.
            val phoneNumber = UtilFormatMsisdn.clearFormatting(
                UtilFormatMsisdn.formatFullMsisdn(ControllerAuth.getMsisdn()),
                true
            )
            val profile: Profile? = ProfileHelper.profileData[phoneNumber]
            val currentUserProfileAvatarBitmap: Bitmap?
            if (profile?.avatarBitmap != null) {
                currentUserProfileAvatarBitmap = profile.avatarBitmap
            } else if (profile?.avatar != null) {
                currentUserProfileAvatarBitmap = BitmapFactory.decodeFile(profile.avatar)
            } else {
                currentUserProfileAvatarBitmap = null
            }

            // A cached bitmap is returned as a new mutable copy, so freeing the result leaves the
            // profile's bitmap intact. If there is no profile, no decodable file, or the copy
            // fails, the bundled empty avatar is returned.
            return currentUserProfileAvatarBitmap?.copy(
                currentUserProfileAvatarBitmap.config,
                true
            ) ?: BitmapFactory.decodeResource(
                activity.resources,
                R.drawable.avatar_empty
            )
        }
    }
}
