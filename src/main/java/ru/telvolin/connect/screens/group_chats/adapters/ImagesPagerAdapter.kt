/*
 * Builds one full-screen ViewPager page for each ChatMedia in images. instantiateItem inflates a
 * page and loads the picture or GIF into a PhotoView. For non-GIF items it also sets up the video
 * play button and zoom. In multi-select mode it shows a numbered checkbox, sizes the image to the
 * display and attaches the page to the container. The inflated view itself serves as the page key,
 * so destroyItem and isViewFromObject work on that same object.
 */
package ru.telvolin.connect.screens.group_chats.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.github.chrisbanes.photoview.PhotoView

import java.io.File

import ru.tormevex.utils.display.UtilDisplay
import ru.tormevex.utils.images.UtilImgLoader
import ru.tormevex.utils.io.UtilFile
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.database.entity.ChatMedia
import ru.telvolin.connect.screens.contacts_information.view_holder.BaseChatMediaVH
import ru.telvolin.connect.screens.file_explorer.adapter.FileExplorerAdapter
import ru.telvolin.connect.ui.customviews.LockableScrollView
import ru.telvolin.connect.utils.runOnUiThread
import ru.telvolin.connect.utils.show

class ImagesPagerAdapter(
    var context: Context,
    var adapterType: FileExplorerAdapter.AdapterType,
    var images: List<ChatMedia>,
    var onPlayVideoClick: (ChatMedia) -> Unit,
    var onItemClick: ((ChatMedia, Int) -> Unit)? = null
) : PagerAdapter() {

    enum class AdapterType {
        DEFAULT,
        MULTI_SELECT;

        companion object {
            /**
             * Looks up a constant by its ordinal, so 1 gives MULTI_SELECT, and a null or
             * out-of-range id gives null.
             */
            fun valueOf(id: Int?) = values().find { it.ordinal == id }
        }
    }

    /**
     * The inflater comes once from the context passed at construction, and every page uses it.
     */
    private val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val media = this.images[position]
        val itemView = layoutInflater.inflate(R.layout.item_photo_preview, container, false)
        val imageView = itemView.findViewById<PhotoView>(R.id.imageView)
        val framePlay  = itemView.findViewById<FrameLayout>(com.mts.talker.R.id.frame_play)
        val frameNumbers  = itemView.findViewById<FrameLayout>(R.id.numbers)
        val numbers = itemView.findViewById<TextView>(R.id.item_checked_number)
        val numbersBg  = itemView.findViewById<CheckBox>(R.id.item_image_checkbox)
        val scroll: LockableScrollView = itemView.findViewById(R.id.image_scroll)
        val parentContainer = itemView.findViewById<View>(ru.tormevex.ui.R.id.container)

        // The callback receives the media and position before the checkbox view flips, and the
        // flip touches only the view, not media.adapterModel.
        frameNumbers?.setOnClickListener {
            onItemClick?.invoke(media, position)
            numbersBg?.let {
                it.isChecked = !it.isChecked
            }
        }

        imageView?.let { imView ->
            if (UtilFile.isFileAGif(File(media.path))) {
                // GIF pages skip the play button and zoom setup, so those views keep whatever
                // state the layout gives them.
                UtilImgLoader.displayGif(UtilFile.getUriFromPath(media.path), imView) { }
            } else {
                // fall back to loading by plain path if the uri gave no drawable
                UtilImgLoader.displayImage(UtilFile.getUriFromPath(media.path), imView, 0) { drawable ->
                    if (drawable == null) runOnUiThread { UtilImgLoader.displayImage(media.path, imView) }
                }

                // init preview image video button
                framePlay.show(media.itemType == BaseChatMediaVH.MediaType.VIDEO)
                // The click handler is attached even when the button is hidden, which happens for
                // every type other than VIDEO.
                framePlay.setOnClickListener {
                    onPlayVideoClick.invoke(media)
                }

                // init zoom image
                imView.isZoomable = media.itemType != BaseChatMediaVH.MediaType.VIDEO
            }

            // The badge is one-based, so the page at position 0 reads "1".
            frameNumbers?.show(adapterType == FileExplorerAdapter.AdapterType.MULTI_SELECT)
            numbers?.text = (position + 1).toString()
            // A page built again restores its tick from adapterModel, and when that is null the
            // checkbox keeps its layout default.
            media.adapterModel?.let {
                numbersBg.isChecked = it.checked
            }

            // The image is sized to the full display of App.getActivity(), not to the container,
            // and only when the PhotoView was found.
            initImageViewSize(parentContainer, imView)
        }

        scroll.setScrollingEnabled(false)

        // ViewPager hands this same returned view back to destroyItem and isViewFromObject.
        container.addView(itemView)
        return itemView
    }

    private fun initImageViewSize(parentView: View, itemView: View) {
        itemView.layoutParams.width = UtilDisplay.getDisplayWidth(App.getActivity())
        itemView.layoutParams.height = UtilDisplay.getDisplayHeight(App.getActivity())
        parentView.requestLayout()
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The cast holds because instantiateItem always returns the inflated View.
        container.removeView(obj as View)
    }

    override fun getCount() = this.images.size

    override fun isViewFromObject(view: View, `object`: Any) = view == `object`
}
