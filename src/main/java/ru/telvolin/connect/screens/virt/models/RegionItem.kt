/*
 * A FastAdapter list row that shows a region name, with an optional divider below it. Items are
 * set up through chained with-calls and added to an adapter, which inflates the layout, builds a
 * ViewHolder and calls bindView to copy the name and divider flag into the views. Tapping any row
 * opens the region-not-found screen.
 */
package ru.telvolin.connect.screens.virt.models

import android.view.View
import android.widget.TextView

import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

import ru.telvolin.connect.R
import ru.tormevex.navigation.Navigation
import ru.telvolin.connect.screens.virt.ScreenVirtRegionNotFound

class RegionItem : AbstractItem<RegionItem, RegionItem.ViewHolder>() {
    var name: StringHolder? = null
    var header = ""
    /**
     * Defaults to true; deleteDivider clears it, and bindView then hides the divider with GONE so
     * it takes no space.
     */
    internal var hasDivider = true

    override fun getType(): Int {
        return 0
    }


    override fun getLayoutRes(): Int {
        return R.layout.block_virt_region_item
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }


    fun withHeader(header: String): RegionItem {
        this.header = header
        return this
    }

    fun withName(text: String): RegionItem {
        this.name = StringHolder(text)
        return this
    }

    fun withName(resId: Int): RegionItem {
        this.name = StringHolder(resId)
        return this
    }

    fun deleteDivider() {
        hasDivider = false
    }

    class ViewHolder(private val view: View) :
        FastAdapter.ViewHolder<RegionItem>(view) {

        private val nameText: TextView = view.findViewById(R.id.tvRegions)
        private val rlDivider: View = view.findViewById(R.id.rlDivider)

        override fun bindView(item: RegionItem, payloads: List<Any>) {
            val ctx = itemView.context
            StringHolder.applyTo(item.name, nameText)
            rlDivider.visibility = if(item.hasDivider) View.VISIBLE else View.GONE
            // Set again on every bind because holders are recycled; the item is not used, so every
            // row goes to the same screen.
            view.setOnClickListener {
                Navigation.showScreen(ScreenVirtRegionNotFound())
            }
        }

        override fun unbindView(item: RegionItem) {
            // Only the text is cleared, since bindView always sets the divider visibility again.
            nameText.text = null
        }
    }
}
