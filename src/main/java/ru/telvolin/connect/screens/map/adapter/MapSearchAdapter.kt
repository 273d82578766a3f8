/*
 * Shows PositionOnMap search results in a list, creating MapSearchVH holders from the item layout
 * and binding each holder to the item at its position.
 */
package ru.telvolin.connect.screens.map.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import ru.telvolin.connect.R
import ru.telvolin.connect.base.recycler.adapter.RecyclerViewAdapter
import ru.telvolin.connect.screens.map.entity.PositionOnMap
import ru.telvolin.connect.screens.map.view_holder.MapSearchVH

class MapSearchAdapter(var context: Context, var onItemClick: (PositionOnMap) -> Unit)
    : RecyclerViewAdapter<PositionOnMap, MapSearchVH>() {

    /**
     * Every row reports the same view type, so all holders are interchangeable and can be recycled
     * for any row.
     */
    override fun getItemViewType(position: Int) = 1

    /**
     * Each holder receives the adapter's context and click callback. The row is inflated without
     * attaching it to the parent, because the list attaches it itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int) =
        MapSearchVH(
            context,
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.item_map_position_search_result,
                viewGroup,
                false
            ),
            onItemClick
        )

    override fun onBindViewHolder(viewHolder: MapSearchVH, position: Int) {
        // getItem comes from RecyclerViewAdapter, and the position must be within its items.
        viewHolder.bind(getItem(position))
    }
}
