/*
 * Shows a caption row in the group edit list using the entity's name as its text, so a null name
 * leaves the caption empty.
 */
package ru.telvolin.connect.screens.groups_of_users.view_holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.chats.IBindViewHolder
import ru.telvolin.connect.screens.groups_of_users.entity.EditGroupEntity

class EditGroupCaptionVH(
    itemView: View,
    var itemType: Int
) : RecyclerView.ViewHolder(itemView), IBindViewHolder<EditGroupEntity> {
    companion object {
        @JvmField
        val LAYOUT_ID = R.layout.item_group_caption_rv
    }

    /**
     * Looks up the caption view on every bind rather than caching it.
     */
    override fun bindTo(model: EditGroupEntity) {
        itemView.findViewById<TextView>(R.id.caption_tv).text = model.name
    }
}
