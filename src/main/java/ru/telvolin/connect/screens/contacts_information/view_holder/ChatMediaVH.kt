/*
 * Binds one ChatMedia item into a list cell. The image is loaded from the item's path, and clicks
 * and long clicks are passed up with the current adapter position. A small info strip appears only
 * for the video type, showing the duration, or for the gif type, showing a label. fileType is
 * fixed when the holder is built and is compared with MediaType ordinals, so one holder class can
 * serve several media tabs.
 */
package ru.telvolin.connect.screens.contacts_information.view_holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import ru.tormevex.utils.images.UtilImgLoader
import ru.telvolin.connect.R
import ru.telvolin.connect.database.entity.ChatMedia
import ru.telvolin.connect.extensions.setVisible
import ru.telvolin.connect.utils.getVideoTime

class ChatMediaVH(
    itemView: View,
    val fileType: Int,
    val onItemClick: (item: ChatMedia, position: Int, view: View) -> Unit,
    val onLongClick: (item: ChatMedia, position: Int, holder: BaseChatMediaVH) -> Unit
) : BaseChatMediaVH(itemView) {

    companion object {
        @JvmField
        val LAYOUT_RES = R.layout.item_chat_tabs_media
    }

    /**
     * The thumbnail view is made visible once, when the holder is created, not again on each bind.
     */
    init {
        itemView.findViewById<ImageView>(R.id.attachment_file_image).setVisible(true)
    }

    override fun bind(model: IBaseChatMaterialsModel) {
        with(itemView) {
            // The cast throws ClassCastException if the adapter passes any model other than
            // ChatMedia.
            val item = model as ChatMedia

            UtilImgLoader.displayImage(item.path, findViewById(R.id.attachment_file_image))
            setOnClickListener { onItemClick(item, adapterPosition, it) }
            setOnLongClickListener { onLongClick(item, adapterPosition, this@ChatMediaVH); true }

            // The strip is hidden first so a recycled holder never keeps the previous item's
            // state. Only the VIDEO and GIF branches show it again.
            findViewById<LinearLayout>(R.id.linear_file_info_container).setVisible(false)

            if (fileType == MediaType.VIDEO.ordinal) {
                findViewById<LinearLayout>(R.id.linear_file_info_container).setVisible(true)
                val timeRes = getVideoTime(item.path)
                // An empty duration string hides the strip again, so a video whose time cannot be
                // read shows no label.
                if (timeRes.isEmpty()) findViewById<LinearLayout>(R.id.linear_file_info_container).setVisible(
                    false
                )
                else findViewById<TextView>(R.id.tv_file_info).text = timeRes
            } else if (fileType == MediaType.GIF.ordinal) {
                findViewById<LinearLayout>(R.id.linear_file_info_container).setVisible(true)
                findViewById<TextView>(R.id.tv_file_info).setText(R.string.dialog_choose_item_gif)
            }
        }
    }

    override fun showSeparator(showBottomSeparator: Boolean) {
    }

}
