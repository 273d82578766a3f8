/*
 * Holds the views of one chatbot row in a RecyclerView list. Swipe backgrounds and favourite icons
 * are exposed as fields for other code to drive. bind fills the avatar and title and records the
 * favourite flag, and a tap reports the holder's adapter position to the given listener.
 */
package ru.telvolin.connect.helpers.chatbots

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import ru.tormevex.utils.images.UtilImgLoader
import ru.telvolin.connect.R
import ru.telvolin.connect.ui.customviews.CircleImageView
import ru.telvolin.connect.utils.setGone

class ChatbotVH(view: View, clickListener: (Int) -> Unit) : RecyclerView.ViewHolder(view) {

    companion object {
        /**
         * Exposes LAYOUT_RES to Java callers as a plain static field.
         */
        @JvmField
        val LAYOUT_RES = R.layout.item_chatbot
    }

    var foreground: ConstraintLayout = view.findViewById(R.id.cl_foreground)
    var backgroundLeft: LinearLayout = view.findViewById(R.id.view_background_left)
    var backgroundRightAddFav: LinearLayout = view.findViewById(R.id.view_background_right_add_fav)
    var backgroundRightDelFav: LinearLayout = view.findViewById(R.id.view_background_right_del_fav)

    @Volatile var info: ImageView = view.findViewById(ru.tormevex.ui.R.id.info)
    @Volatile var favouriteAdd: ImageView = view.findViewById(R.id.fav_add)
    @Volatile var favouriteDel: ImageView = view.findViewById(R.id.fav_del)
    @Volatile var favouriteAlpha: ImageView = view.findViewById(R.id.fav_alpha)

    /**
     * Copied from item.isFavourite on each bind, and false until the first bind.
     */
    var isFav: Boolean = false

    init {
        // The position is read at tap time, so it can be RecyclerView.NO_POSITION (-1) if the row
        // has been removed.
        itemView.setOnClickListener { clickListener.invoke(adapterPosition) }
    }

    //заполняем элементы UI
    fun bind(item: ChatbotItem) {
        //заполняем название и аватарку
        itemView.findViewById<CircleImageView>(R.id.bot_avatar).setImageDrawable(null)
        // The avatar is cleared first so a recycled holder doesn't keep showing the previous bot.
        // The callback sets a drawable only when one arrives, so a failed load leaves the avatar
        // empty.
        UtilImgLoader.displayImage(item.chatbotAvatarUrl, itemView.findViewById<CircleImageView>(R.id.bot_avatar)) {
            if (it != null)
                itemView.findViewById<CircleImageView>(R.id.bot_avatar).setImageDrawable(it)
        }
        itemView.findViewById<TextView>(R.id.bot_title).text = item.chatbotName

        isFav = item.isFavourite
        // setGone is applied to favouriteAlpha on every bind, whatever isFav is.
        favouriteAlpha.setGone()
    }
}
