/*
 * Gives the records presenter its dialog, adapter, activity context and filter numbers, all taken
 * from the wrapped fragment; the constructor needs that fragment to be attached.
 */
package ru.telvolin.connect.screens.records

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import ru.telvolin.connect.dialogfragments.RecordMoreDialog
import ru.telvolin.connect.utils.di.Di

class RecordsProvider(private val fragment: Fragment) : Di.Provider(
    context = fragment.requireContext(),
    activity = fragment.requireActivity()
) {

    val recordMoreDialog: RecordMoreDialog by lazy { RecordMoreDialog.getInstance() }

    val recordsAdapter: RecordsAdapter by lazy { RecordsAdapter() }

    // Номер пользователя, по которому фильтруются записи
    val userMsisdn: String? by lazy {
        // Throws on first access if the fragment is not a RecordsFragment.
        return@lazy (fragment as RecordsFragment).userMsisdn
    }

    // Номера собеседников, по которым фильтруются записи
    val interlocutorMsisdn: ArrayList<String>? by lazy {
        return@lazy (fragment as RecordsFragment).interlocutorMsisdn
    }

    val context: FragmentActivity by lazy { fragment.requireActivity() }
}
