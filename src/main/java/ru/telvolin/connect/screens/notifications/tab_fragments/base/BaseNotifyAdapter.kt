/*
 * Feeds a RecyclerView with a mixed list of day headers and notification elements. getItemViewType
 * turns each item's interface into a Type ordinal. onCreateViewHolder turns that number back into
 * a holder, building header holders itself and asking the subclass for element holders.
 * onBindViewHolder then hands each item, plus the shared hasSlaveNumber flag, to its holder's
 * bind.
 */
package ru.telvolin.connect.screens.notifications.tab_fragments.base

import android.view.LayoutInflater
import android.view.ViewGroup

import ru.telvolin.connect.R
import ru.telvolin.connect.base.recycler.adapter.RecyclerViewAdapter
import ru.telvolin.connect.screens.notifications.tab_fragments.base.element.ElementModelInterface
import ru.telvolin.connect.screens.notifications.tab_fragments.base.header.HeaderModelInterface
import ru.telvolin.connect.screens.notifications.tab_fragments.base.header.HeaderNotifyVH

abstract class BaseNotifyAdapter<VH : BaseNotifyVH<out BaseNotifyModelInterface>> :
      RecyclerViewAdapter<BaseNotifyModelInterface, VH>() {

    /**
     * Changing the flag rebinds every row, because each holder receives it in bind.
     */
    var hasSlaveNumber: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemViewType(position: Int): Int {
        // ElementModelInterface is tested first, so an item implementing both interfaces is shown
        // as an element; any other item throws.
        return when (getItems()[position]) {
            is ElementModelInterface -> BaseNotifyVH.Type.ELEMENT.ordinal
            is HeaderModelInterface -> BaseNotifyVH.Type.HEADER.ordinal
            else -> throw Exception("wrong item interface = ${getItems()[position]}")
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): VH {
        val inflater = LayoutInflater.from(viewGroup.context)

        val vh: BaseNotifyVH<out BaseNotifyModelInterface> = when (BaseNotifyVH.Type.fromInt(viewType)) {
            BaseNotifyVH.Type.HEADER -> HeaderNotifyVH(inflater.inflate(R.layout.item_notif_header, viewGroup, false))
            BaseNotifyVH.Type.ELEMENT -> onCreateElementViewHolder(inflater, viewGroup)
            else -> throw Exception("wrong Type.ordinal = $viewType")
        }
        return vh as VH
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(viewHolder: VH, position: Int) {
        (viewHolder as BaseNotifyVH<BaseNotifyModelInterface>).bind(getItem(position), hasSlaveNumber)
    }

    /**
     * Called only for the ELEMENT view type, with an inflater already built from the parent's
     * context.
     */
    abstract fun onCreateElementViewHolder(inflater: LayoutInflater, viewGroup: ViewGroup): VH
}
