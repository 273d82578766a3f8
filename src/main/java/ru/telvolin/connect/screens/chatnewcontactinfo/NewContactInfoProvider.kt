/*
 * Gives the presenter the number from the fragment's arguments in raw, formatted and PhoneNumber
 * form. It also gives prepared contact screens and the permission and dialog providers that the
 * presenter reads through Di.Provider. Each value is lazy, so it is computed on first access and
 * reused after that.
 */
package ru.telvolin.connect.screens.chatnewcontactinfo

import androidx.fragment.app.Fragment
import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.telvolin.connect.screens.ScreenContactChooser
import ru.telvolin.connect.screens.ScreenEditContact
import ru.telvolin.connect.utils.di.Di

/**
 * Construction calls requireContext and requireActivity, which throw if the fragment is not
 * attached.
 */
class NewContactInfoProvider(val fragment: Fragment) : Di.Provider(fragment.requireContext(), fragment.requireActivity()) {

    val msisdn: String by lazy {
        // Uses the same keys and fallbacks as the fragment's own lazy properties, so both sides
        // see the same values.
        fragment.arguments?.getString(NewContactInfoFragment.MSISDN_KEY, "") ?: ""
    }
    val chatId: Long by lazy {
        fragment.arguments?.getLong(NewContactInfoFragment.CHAT_ID_KEY, -1) ?: -1
    }
    val formattedMsisdn: String by lazy {
        UtilFormatMsisdn.formatFullMsisdn(msisdn)
    }
    val phoneNumber: PhoneNumber by lazy {
        PhoneNumber(fragment.context, formattedMsisdn, 2)
    }
    val screenEditContact: ScreenEditContact by lazy {
        ScreenEditContact().apply { createNewWithNumber(phoneNumber) }
    }
    val screenContactChooser: ScreenContactChooser by lazy {
        // Prepared with the formatted string, in the same way as the presenter's add-to-existing
        // path.
        ScreenContactChooser().apply { setNewPhone(formattedMsisdn) }
    }

    companion object {
        val KEY = "NewContactInfoProvider"
    }

}
