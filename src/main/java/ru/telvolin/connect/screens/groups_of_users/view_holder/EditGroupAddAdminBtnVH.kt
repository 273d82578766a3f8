/*
 * Shows the add button row of the group edit list; a tap on its container reports the holder's
 * adapter position.
 */
package ru.telvolin.connect.screens.groups_of_users.view_holder

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import ru.tormevex.utils.resources.UtilResources
import ru.tormevex.views.widgets.CustomTextViewFont
import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.chats.IBindViewHolder
import ru.telvolin.connect.screens.group_edit_member.adapter.EditGroupTypes
import ru.telvolin.connect.screens.groups_of_users.entity.EditGroupEntity

class EditGroupAddAdminBtnVH(
    itemView: View,
    var itemType: Int,
    onItemClickAction: ((item: Int) -> Unit)
) : RecyclerView.ViewHolder(itemView), IBindViewHolder<EditGroupEntity> {
    companion object {
        @JvmField
        val LAYOUT_ID = R.layout.item_group_add_member
    }

    init {
        itemView.findViewById<ConstraintLayout>(R.id.container).setOnClickListener {
            onItemClickAction(adapterPosition)
        }
    }

    /**
     * Returns the same container that takes the click, looked up again on each call.
     */
    fun getSwipableView(): View {
        return itemView.findViewById<ConstraintLayout>(R.id.container)
    }

    /**
     * The model is not read. Only holders created with the BTN_ADD_ADMIN ordinal swap in the
     * add-admin label, and all others keep the text set in the layout.
     */
    override fun bindTo(model: EditGroupEntity) {
        if(itemType == EditGroupTypes.BTN_ADD_ADMIN.ordinal){
            itemView.findViewById<CustomTextViewFont>(R.id.text_add).text =
                UtilResources.getString(R.string.add_admin_in_group)
        }
    }
}
