/*
 * Shows the contacts sort header. It reads the saved sort choice for the current profile, shows
 * its title, and passes the current choice to the given listener on each tap. The caller applies a
 * new choice through changeSortType, which also saves it, and turns the progress bar on and off
 * with showLoading and hideLoading.
 */
package ru.telvolin.connect.blocks

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import ru.tormevex.utils.task.ITaskResult
import ru.tormevex.utils.vibration.UtilVibration
import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.HelperSp
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.setVisible

class BlockSortContacts(private val clickListener: ITaskResult<SortContactsType>) :
    ABlock(null) {

    private val title: TextView
    private val progressBar: ProgressBar
    /**
     * Saved as the enum ordinal under the same key that getSortType reads, with BY_SURNAME as the
     * default, so reordering SortContactsType constants changes what saved values mean.
     */
    var sortType: SortContactsType = SortContactsType.fromInt(
        HelperSp.getSpCurrentProfile().loadInteger(
            "sort_contacts_type",
            SortContactsType.BY_SURNAME.ordinal
        )
    )
        private set

    init {
        // ABlock receives null, so the inflated layout becomes the view here, set to full width
        // and content height, before any findView call.
        view = inflate(R.layout.contacts_header_sort).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        (findView(R.id.ll_root) as LinearLayout).setOnClickListener {
            UtilVibration.vibrate(50)
            // Only reports the current type; the title changes only when changeSortType is called
            // afterwards.
            clickListener.result(sortType)
        }
        title = findView(R.id.tv_title_sort) as TextView
        title.setText(sortType.titleRes)
        progressBar = findView(R.id.pb_sort) as ProgressBar
    }

    fun changeSortType(sortType: SortContactsType) {
        this.sortType = sortType
        title.setText(sortType.titleRes)
        HelperSp.getSpCurrentProfile().saveInteger("sort_contacts_type", sortType.ordinal)
    }

    fun showLoading() {
        progressBar.setVisible()
    }

    fun hideLoading() {
        progressBar.setGone()
    }

    companion object {
        fun getSortType(): SortContactsType {
            return SortContactsType.fromInt(
                HelperSp.getSpCurrentProfile().loadInteger(
                    "sort_contacts_type",
                    SortContactsType.BY_SURNAME.ordinal
                )
            )
        }
    }
}
