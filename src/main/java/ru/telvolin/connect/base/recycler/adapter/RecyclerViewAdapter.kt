/*
 * Base adapter that keeps its own list of items, which setItems replaces wholesale and removeAll
 * empties, each followed by a full notifyDataSetChanged. Subclasses inflate rows with inflate and
 * read items through getItem or getItems.
 */
package ru.telvolin.connect.base.recycler.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

abstract class RecyclerViewAdapter<ITEM, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    private val items = mutableListOf<ITEM>()

    protected fun inflate(parent: ViewGroup, @LayoutRes layoutResId: Int): View =
            LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)

    fun setItems(mutableList: List<ITEM>) {
        this.items.clear()
        this.items.addAll(mutableList)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): ITEM = items[position]

    /**
     * Returns the backing list itself, so a subclass that edits it must notify the adapter on its
     * own.
     */
    protected fun getItems(): MutableList<ITEM> = items

    override fun getItemCount(): Int = items.size

    fun removeAll() {
        items.clear()
        notifyDataSetChanged()
    }
}
