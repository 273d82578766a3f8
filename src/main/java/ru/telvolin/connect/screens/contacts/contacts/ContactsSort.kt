/*
 * Presents a View built elsewhere as a FastAdapter item: both generateView overloads and
 * createView return the stored instance, so no layout resource is inflated, and the empty view
 * holder leaves that view untouched on bind and unbind.
 */
package ru.telvolin.connect.screens.contacts.contacts

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem

class ContactsSort(private val view: View) : AbstractItem<ContactsSort, RecyclerView.ViewHolder>() {
	override fun getViewHolder(view: View): RecyclerView.ViewHolder {
		return object: FastAdapter.ViewHolder<ContactsSort>(view) {
			override fun bindView(item: ContactsSort, list: List<Any>) {
			}

			override fun unbindView(item: ContactsSort) {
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
		// Hashing the class object gives every instance the same view type.
		return ContactsSort::class.java.hashCode()
	}

	override fun getLayoutRes(): Int {
		return -1
	}
}
