/*
 * Shows an image from a file path in a CookieCutterImageView, lets the user crop it to a circle
 * and passes the saved file's path to a listener. Callers chain setImage and setPhotoCropListener
 * before init runs, since init reads imagePath and the OK handler reads the listener. Cancel, a
 * failed image load and a successful save all leave the screen through backScreen.
 */
package ru.telvolin.connect.screens.groups_of_users

import android.widget.TextView

import com.adamstyrc.cookiecutter.CookieCutterImageView
import com.adamstyrc.cookiecutter.ImageUtils

import ru.tormevex.utils.images.UtilImgLoader
import ru.telvolin.connect.R
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.utils.saveImage

class ScreenImageCrop : ABaseScreen() {

    private var listener: ((String) -> Unit)? = null
    private var imagePath: String? = null

    override fun getScreenLayoutId(): Int {
        return  R.layout.screen_image_crop
    }

    override fun init() {

        // The local copy lets the null check smart-cast the mutable field.
        val imagePath = this.imagePath
        if (imagePath != null) {
            UtilImgLoader.displayImage(imagePath, view.findViewById(R.id.image_crop)) {
                // A null drawable means loading failed, so the screen closes instead of showing an
                // empty cropper.
                if (it == null) {
                    backScreen()
                    return@displayImage
                }
                view.findViewById<CookieCutterImageView>(R.id.image_crop).run {
                    setImageDrawable(it)
                    init()
                }
            }
        }

        view.findViewById<TextView>(R.id.cancel).setOnClickListener {
            backScreen()
        }
        // OK does nothing while no listener is set. Otherwise the crop is made circular and saved,
        // and the screen stays open if saveImage returns null.
        view.findViewById<TextView>(R.id.ok).setOnClickListener {
            if (listener != null) {
                val ava = view.findViewById<CookieCutterImageView>(R.id.image_crop).croppedBitmap
                val b = ImageUtils.getCircularBitmap(ava)
                val path = saveImage(activity, b)

                if (path != null) {
                    listener!!.invoke(path)
                    backScreen()
                }
            }
        }
    }

    /**
     * Returns this so the setters can be chained.
     */
    fun setImage(img: String): ScreenImageCrop {
        imagePath = img
        return this
    }

    fun setPhotoCropListener(listener: (String) -> Unit): ScreenImageCrop {
        this.listener = listener
        return this
    }
}
