/*
 * A dialog that lists field names passed in through its arguments and reports the chosen one.
 * getInstance stores the list in the Bundle, and onViewPrepare reads it back, sets up a vertical
 * RecyclerView with AddFiledAdapter and hands the list to the adapter. The adapter's clicks are
 * forwarded to the owner's onItemClick or addNewClick, and then the dialog closes. These callbacks
 * are plain properties, so they are not kept in the arguments.
 */
package ru.telvolin.connect.dialogfragments.addfield

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.telvolin.connect.R
import ru.telvolin.connect.dialogfragments.BaseDialogFragment

class EditContactAddField : BaseDialogFragment() {

    var onItemClick: ((field: String) -> Unit)? = null
    var addNewClick: (() -> Unit)? = null
    override val layout: Int = R.layout.add_new_field_layout
    val adapter = AddFiledAdapter()
    lateinit var items: List<String>

    companion object {
        val ITEMS_KEY = "ITEMS_KEY"

        fun getInstance(items: List<String>): EditContactAddField {
            val args = Bundle()
            // putStringArrayList needs an ArrayList, so the given list is copied into one.
            val paramList = ArrayList<String>()
            paramList.addAll(items)
            args.putStringArrayList(ITEMS_KEY, paramList)
            val dialog = EditContactAddField()
            dialog.arguments = args
            return dialog
        }
    }

    override fun onViewPrepare() {
        val args = arguments
        // If the arguments or the key are missing, the list becomes empty, and the dialog shows no
        // rows.
        items = (args?.getStringArrayList(ITEMS_KEY) ?: listOf()).toList()
        view!!.findViewById<RecyclerView>(R.id.fields_list).layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.VERTICAL,
            false
        )
        view!!.findViewById<RecyclerView>(R.id.fields_list).adapter = adapter

        // The owner's callback runs before dismiss, so it is called while the dialog is still
        // attached.
        adapter.onAddNewItemClick = {
            addNewClick?.invoke()
            dismiss()
        }

        adapter.onItemClick = {
            onItemClick?.invoke(it)
            dismiss()
        }

        // Assigning through the adapter's setter triggers notifyDataSetChanged for the new copy of
        // items.
        adapter.items = ArrayList<String>().apply {
            addAll(items)
        }
    }

}
