/*
 * Shows an icon, a title and a subtitle as the content of a custom snackbar, using the layout
 * returned by getLayoutId. Setters that take a resource id resolve it and then delegate to the
 * overloads that take a value. Factory.create builds a fresh view from the parent's context and
 * wraps it with CustomSnackbar.make.
 */
package ru.telvolin.connect.ui.customviews.snackbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import ru.telvolin.connect.R
import ru.telvolin.connect.ui.customviews.snackbar.base.ContentContainer
import ru.telvolin.connect.ui.customviews.snackbar.base.CustomSnackbar

class SimpleInfoSnackbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ContentContainer(context, attrs, defStyleAttr) {

    /**
     * These lookups run once, after the ContentContainer constructor has finished, so a view
     * missing from that layout leaves its field null and the matching setter then does nothing.
     */
    private val iconIv: ImageView? = findViewById(R.id.icon_iv)
    private val titleTv: TextView? = findViewById(com.mts.talker.R.id.title_tv)
    private val subtitleTv: TextView? = findViewById(com.mts.talker.R.id.subtitle_tv)

    override fun getLayoutId() = R.layout.view_multiline_info_snackbar_container

    /**
     * ContextCompat.getDrawable may return null, and the Drawable overload passes that null
     * straight to the ImageView.
     */
    fun setIcon(@DrawableRes id: Int) {
        setIcon(ContextCompat.getDrawable(context, id))
    }

    fun setIcon(icon: Drawable?) {
        iconIv.let { it?.setImageDrawable(icon) }
    }

    /**
     * Resources.getString throws Resources.NotFoundException for an id that does not exist.
     */
    fun setTitle(@StringRes id: Int) {
        setTitle(resources.getString(id))
    }

    fun setTitle(title: String?) {
        titleTv.let { it?.text = title }
    }

    fun setSubtitle(@StringRes id: Int) {
        setSubtitle(resources.getString(id))
    }

    fun setSubtitle(subtitle: String?) {
        subtitleTv.let { it?.text = subtitle }
    }

    companion object Factory {
        @JvmField
        val LAYOUT = R.layout.view_multiline_info_snackbar_container

        /**
         * The duration is forwarded unchanged to CustomSnackbar.make.
         */
        fun create(parent: View, duration: Int): CustomSnackbar<SimpleInfoSnackbar> {
            with(parent.context) {
                return CustomSnackbar.make<SimpleInfoSnackbar>(
                    parent,
                    SimpleInfoSnackbar(this),
                    duration
                )
            }
        }
    }
}
