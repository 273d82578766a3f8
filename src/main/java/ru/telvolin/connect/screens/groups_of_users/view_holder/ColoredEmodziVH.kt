/*
 * Binds one tile of the colour or emoji picker grid, and adapterType decides which view is styled.
 * ICONS tiles draw into the avatar view, and any other type paints the plain image view's
 * background. Both views forward clicks as the holder's adapter position. Colours and drawables
 * arrive as resource names and are turned into ids against the app package at bind time.
 */
package ru.telvolin.connect.screens.groups_of_users.view_holder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import ru.tormevex.utils.resources.UtilResources
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.helpers.HelperGroupChat
import ru.telvolin.connect.helpers.chats.IBindViewHolder
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView
import ru.telvolin.connect.screens.groups_of_users.adapter.ColoredEmodziAdapter
import ru.telvolin.connect.screens.groups_of_users.entity.EntityColoredEmodzi
import ru.telvolin.connect.utils.isVisible
import ru.telvolin.connect.utils.show

class ColoredEmodziVH(
    itemView: View,
    var adapterType: ColoredEmodziAdapter.AdapterType,
    onItemClickAction: ((item: Int) -> Unit)
) : RecyclerView.ViewHolder(itemView), IBindViewHolder<EntityColoredEmodzi> {
    private var itemContainer: ImageView? = null
    private lateinit var check_bg: ImageView
    private var facedContainer: CustomAvatarImageView? = null

    companion object {
        @JvmField
        val LAYOUT_ID_COLOR = R.layout.item_colored_color_rv
        @JvmField
        val LAYOUT_ID_EMODZI = R.layout.item_colored_emodz_rv
    }

    init {
        check_bg = itemView.findViewById(R.id.check_bg)
        facedContainer = itemView.findViewById(R.id.faced_item)
        itemContainer = itemView.findViewById(R.id.colored_item)

        // The safe calls let a layout omit either view, and only the views that are found get a
        // listener.
        facedContainer?.setOnClickListener {
            onItemClickAction(adapterPosition)
        }

        itemContainer?.setOnClickListener {
            onItemClickAction(adapterPosition)
        }
    }

    override fun bindTo(model: EntityColoredEmodzi) {
        // The check mark shows only for checked tiles and is then tinted with the colour resource
        // named by model.color.
        check_bg.show(model.checked)

        if (check_bg.isVisible()) {
            check_bg.setColorFilter(
                ContextCompat.getColor(
                    App.getContext(),
                    UtilResources.getResIdColor(model.color, App.getContext().packageName)
                )
            )
        }

        // Reset on every bind because a recycled holder may still be in initials mode from a named
        // tile.
        facedContainer?.state = CustomAvatarImageView.STATE_IMAGE

        if(adapterType == ColoredEmodziAdapter.AdapterType.ICONS){
            if (model.name != null) {
                // Initials come from HelperGroupChat.getGroupName, upper-cased in the default
                // locale and joined with no separator. An empty result passes null as the text.
                val letters =
                    HelperGroupChat.getGroupName(model.name!!)
                        .map { it?.uppercase(Locale.getDefault()) }.toMutableList()

                facedContainer?.state = CustomAvatarImageView.STATE_INITIALS
                facedContainer?.setText(
                    if (letters.isNotEmpty()) TextUtils.join("", letters) else null
                )
            } else {
                // Without a name, model.drawable must name a drawable resource, or the non-null
                // assertion throws.
                facedContainer?.setImageDrawable(
                    ContextCompat.getDrawable(
                        App.getContext(),
                        UtilResources.getResIdDrawable(model.drawable!!, App.getContext().packageName)
                    )
                )
            }

            // backgroundColor is read as a drawable resource name and must be non-null in both
            // branches.
            facedContainer?.background = ContextCompat.getDrawable(
                App.getContext(),
                UtilResources.getResIdDrawable(model.backgroundColor!!, App.getContext().packageName)
            )
        }else {
            itemContainer?.background = ContextCompat.getDrawable(
                App.getContext(),
                UtilResources.getResIdDrawable(model.backgroundColor!!, App.getContext().packageName)
            )
        }
    }
}
