/*
 * View holder for a single file row that shows the name, the size and a formatted timestamp, plus
 * a checkbox whose visibility follows the adapter's current mode.
 */
package ru.telvolin.connect.screens.file_explorer.view_holder

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import ru.zenbeno.lib_utils.date.UtilsDate
import ru.zenbeno.lib_utils.format.UtilsFormatDate
import ru.telvolin.connect.R
import ru.telvolin.connect.entity.EntityFileInformation
import ru.telvolin.connect.helpers.HelperMediaContent
import ru.telvolin.connect.screens.file_explorer.adapter.FileExplorerAdapter
import ru.telvolin.connect.utils.show

class FileExplorerFileVH(
    context: Context,
    var getAdapterType: (() -> FileExplorerAdapter.AdapterType),
    itemView: View,
    val onItemClick: ((EntityFileInformation, Int) -> Unit),
    val onItemLongClick: ((EntityFileInformation) -> Unit),
) : BaseFolderVH(itemView) {

    companion object {
        const val LAYOUT_RES = R.layout.item_file_explorer_file
    }

    override fun bind(model: EntityFileInformation) {
        itemView.apply {
            // adapterPosition is read when the click happens, not at bind time, so the index
            // passed on stays current after items move.
            setOnClickListener { onItemClick?.invoke(model, adapterPosition) }
            setOnLongClickListener {
                onItemLongClick?.invoke(model)
                // Returning false leaves the long press unconsumed by this listener.
                false
            }

            findViewById<TextView>(R.id.caption).text = model.fileName
            findViewById<TextView>(R.id.info).text = HelperMediaContent.formatFileSize(model.byteSize) + ", " +
                    UtilsFormatDate.parseDateToString(UtilsDate.getCalendar(model.timestamp).time, "dd MMM yyyy в HH:mm")
            // getAdapterType is called on every bind, so a switch to or from MULTI_SELECT shows
            // once the rows are rebound.
            show(findViewById<CheckBox>(R.id.message_checkbox), getAdapterType() == FileExplorerAdapter.AdapterType.MULTI_SELECT)
            // This is set on every bind so that a recycled view never keeps the previous item's
            // check state.
            findViewById<CheckBox>(R.id.message_checkbox).isChecked = model.checked
        }
    }
}
