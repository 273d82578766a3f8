/*
 * Base holder for header and element rows. Type ordinals serve as the RecyclerView view-type
 * numbers, and fromInt returns null for any number without a matching constant.
 */
package ru.telvolin.connect.screens.notifications.tab_fragments.base

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseNotifyVH<T : BaseNotifyModelInterface>(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    enum class Type {
        HEADER, ELEMENT;

        companion object {
            fun fromInt(viewType: Int): Type? {
                return values().firstOrNull { it.ordinal == viewType }
            }
        }
    }

    abstract fun bind(model: T, hasSlaveNumber: Boolean)
}
