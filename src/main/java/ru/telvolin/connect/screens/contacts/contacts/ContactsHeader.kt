/*
 * Wraps an already built View as a FastAdapter list item. Every view factory returns that one
 * instance rather than inflating a layout, and the view holder binds and unbinds nothing, leaving
 * the view as supplied.
 */
package ru.telvolin.connect.screens.contacts.contacts

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem

class ContactsHeader(private val view: View) : AbstractItem<ContactsHeader, RecyclerView.ViewHolder>() {
	override fun getViewHolder(view: View): RecyclerView.ViewHolder {
		return object: FastAdapter.ViewHolder<ContactsHeader>(view) {
			override fun bindView(item: ContactsHeader, list: List<Any>) {
			}

			override fun unbindView(item: ContactsHeader) {
			}
		}
	}

	override fun createView(ctx: Context, parent: ViewGroup?): View {
		return view
	}

	override fun generateView(ctx: Context): View {
		return view
	}

	override fun generateView(ctx: Context, parent: ViewGroup): View {
		return view
	}

	override fun getType(): Int {
		// All instances share one view type, derived from the class object's hash.
		return ContactsHeader::class.java.hashCode()
	}

	override fun getLayoutRes(): Int {
		return -1
	}
}
