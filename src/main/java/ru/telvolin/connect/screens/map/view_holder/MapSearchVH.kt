/*
 * Binds one search-result row to a PositionOnMap and reports clicks on the row through
 * onItemClick. LAYOUT_RES is the layout this holder expects. bind fills the caption and the
 * address, shows a formatted distance only when it is positive, and tints the pin according to the
 * marker type and the current theme.
 */
package ru.telvolin.connect.screens.map.view_holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.HelperMapPosition
import ru.telvolin.connect.screens.map.entity.PositionOnMap
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher

class MapSearchVH constructor(
    context: Context,
    itemView: View,
    val onItemClick: (PositionOnMap) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    companion object {
        @LayoutRes
        @JvmField
        val LAYOUT_RES = R.layout.item_map_position_search_result
    }

    fun bind(model: PositionOnMap) {
        with(itemView) {
            // Set on every bind, so a recycled row reports the model it currently shows.
            setOnClickListener { onItemClick.let { it(model) } }
            findViewById<TextView>(R.id.caption).text = model.caption
            findViewById<TextView>(R.id.address_name).text = model.address_name
            // A zero or negative distance shows an empty text. It is written explicitly so that a
            // recycled row does not keep a previous distance.
            if (model.distance > 0) {
                findViewById<TextView>(R.id.address_distance).text =
                    HelperMapPosition.getDistanceByFormat(model.distance)
            } else {
                findViewById<TextView>(R.id.address_distance).text = ""
            }

            // Only the user's own position gets a visible tint: blue in the light theme, white
            // otherwise.
            if (model.pointType == HelperMapPosition.MarkerTypes.USER_POSITION) {
                if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) {
                    findViewById<ImageView>(R.id.location_pin).setColorFilter(
                        ContextCompat.getColor(itemView.context, R.color.blue)
                    )
                } else {
                    findViewById<ImageView>(R.id.location_pin).setColorFilter(
                        ContextCompat.getColor(itemView.context, R.color.white)
                    )
                }
            } else {
                // Other points get the transparent colour, replacing any tint left from a previous
                // bind.
                findViewById<ImageView>(R.id.location_pin).setColorFilter(
                    ContextCompat.getColor(itemView.context, R.color.transparent)
                )
            }
        }
    }
}
