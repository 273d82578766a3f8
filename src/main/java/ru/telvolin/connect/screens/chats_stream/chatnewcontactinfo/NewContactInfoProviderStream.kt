/*
 * Supplies the presenter with values taken from the fragment's arguments and fragment manager.
 * Each value is lazy: computed on first access and then reused for the provider's lifetime. The
 * constructor calls requireContext and requireActivity, so the fragment must be attached when the
 * provider is created.
 */
package ru.telvolin.connect.screens.chats_stream.chatnewcontactinfo

import android.provider.ContactsContract
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.telvolin.connect.screens.ScreenContactChooser
import ru.telvolin.connect.screens.ScreenEditContact
import ru.telvolin.connect.utils.di.Di

/**
 * Не контакт. Неизвестный номер.
 */
class NewContactInfoProviderStream(val fragment: Fragment) : Di.Provider(
    fragment.requireContext(),
    fragment.requireActivity()
) {
    val msisdn by lazy {
        fragment.arguments?.getString(NewContactInfoFragmentStream.MSISDN_KEY, "").orEmpty()
    }
    val chatId by lazy {
        fragment.arguments?.getLong(NewContactInfoFragmentStream.CHAT_ID_KEY, -1L) ?: -1L
    }
    /**
     * Formatted once from msisdn; both phoneNumber and screenContactChooser use this same string.
     */
    val formattedMsisdn: String by lazy { UtilFormatMsisdn.formatFullMsisdn(msisdn) }
    /**
     * Wraps the formatted number as a mobile-type phone entry for the contact editor.
     */
    val phoneNumber by lazy {
        PhoneNumber(
            fragment.context,
            formattedMsisdn,
            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
        )
    }
    val screenEditContact by lazy { ScreenEditContact().apply { createNewWithNumber(phoneNumber) } }
    val screenContactChooser by lazy { ScreenContactChooser().apply { setNewPhone(formattedMsisdn) } }
    /**
     * The child manager ties the permission-blocked dialog to this fragment rather than to the
     * activity.
     */
    val fragmentManager: FragmentManager by lazy { fragment.childFragmentManager }

    companion object {
        val KEY = "NewContactInfoProvider"
    }
}
