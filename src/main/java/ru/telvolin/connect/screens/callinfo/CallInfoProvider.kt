/*
 * Builds the presenter's dependencies from its hosting fragment, each created lazily on first use.
 * Screen arguments are read by casting the fragment to CallInfoFragment.
 */
package ru.telvolin.connect.screens.callinfo

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber

import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.telvolin.connect.dialogfragments.CallMoreDialog
import ru.telvolin.connect.helpers.chats.ChatsViewModel
import ru.telvolin.connect.utils.di.Di

class CallInfoProvider(private val fragment: Fragment) :
    Di.Provider(fragment.requireContext(), fragment.requireActivity()) {

    val callMoreDialog by lazy { CallMoreDialog.getInstance() }
    val adapter by lazy { CallHistoryAdapter() }
    /**
     * The cast throws ClassCastException when this provider wraps any other fragment type.
     */
    val contactData by lazy { (fragment as CallInfoFragment).contactData }
    val msisdn by lazy { (fragment as CallInfoFragment).msisdn }
    val callTime by lazy { (fragment as CallInfoFragment).callTime }
    val viewModel by lazy {
        // The ViewModel is scoped to this fragment, so it lives as long as the fragment does.
        ViewModelProviders.of(fragment).get(ChatsViewModel::class.java)
    }
    val phoneNumber by lazy {
        // The number is built from the msisdn after normalization; the fragment context and the
        // literal 2 are passed through as given.
        PhoneNumber(
            fragment.context, UtilFormatMsisdn.clearFormatting(msisdn, true, true),
            2
        )
    }

    /**
     * The child manager hosts dialogs shown by the presenter, such as the blocked-permissions
     * dialog.
     */
    val fragmentManager by lazy { fragment.childFragmentManager }
}
