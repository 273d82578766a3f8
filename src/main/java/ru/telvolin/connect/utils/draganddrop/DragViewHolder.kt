/*
 * Base RecyclerView holder whose subclasses implement switching their item view into and out of
 * drag mode.
 */
package ru.telvolin.connect.utils.draganddrop

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class DragViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun enableDragMode()

    abstract fun disableDragMode()
}
