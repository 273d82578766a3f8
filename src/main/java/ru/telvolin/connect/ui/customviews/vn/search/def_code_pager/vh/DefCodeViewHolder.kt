/*
 * Fills one pager item's title from a format string with the item's code. The code is lowercased
 * under the default locale only for the shared anyDefCode entry.
 */
package ru.telvolin.connect.ui.customviews.vn.search.def_code_pager.vh

import android.view.View
import android.widget.TextView
import com.mts.talker.R
import java.util.Locale
import ru.telvolin.connect.logic.entities.vn.EntityDefCode
import ru.telvolin.connect.ui.customviews.base.recyclerview.vh.ABaseViewHolder

class DefCodeViewHolder(itemView: View, listener: ABaseViewHolder.OnViewActionListener):
    ABaseViewHolder<ABaseViewHolder.OnViewActionListener>(itemView, listener) {

    private val titleTv: TextView? = findViewById(R.id.title_tv)

    object CONST {
        @JvmField
        val LAYOUT = ru.telvolin.connect.R.layout.view_ndc_slider_item
    }

    fun bindItem(item: EntityDefCode){
        // This is an identity check (===), so only that exact shared object is lowercased, while
        // an equal copy keeps its case.
        titleTv?.text = if (item === EntityDefCode.Codes.anyDefCode)
                                getString(ru.telvolin.connect.R.string.vn_search_def_code, item.code.lowercase(Locale.getDefault()))
                            else
                                getString(ru.telvolin.connect.R.string.vn_search_def_code, item.code)

    }
}
