/*
 * Shows a phone number with buttons to call it, open its chat, create a contact, add it to an
 * existing contact, or open a more menu. The fragment reads msisdn and chatId from its arguments,
 * fills the phone field and wires each button to a NewContactInfoPresenter method. The presenter
 * calls back through NewContactInfoView for work that needs this fragment or its activity:
 * starting a call, requesting contact permissions and showing the block dialog. Create instances
 * through getInstance so that both arguments are present.
 */
package ru.telvolin.connect.screens.chatnewcontactinfo

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.R
import ru.telvolin.connect.application.AppConfig
import ru.telvolin.connect.dialogfragments.blockcontact.BlockContactDialog
import ru.telvolin.connect.engine.Engine
import ru.telvolin.connect.helpers.HelperPermissions
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.BaseMvpView

class NewContactInfoFragment : BaseMvpView<NewContactInfoProvider>(), NewContactInfoView {

    override val layout = R.layout.screen_new_contact_info
    override val presenter = NewContactInfoPresenter(this)

    /**
     * Read once on first access, after the arguments are set. A missing bundle or key gives an
     * empty string.
     */
    val msisdn: String by lazy {
        arguments?.getString(MSISDN_KEY, "") ?: ""
    }
    /**
     * -1 is the fallback when the bundle or key is missing. The value is passed unchanged to every
     * presenter chat navigation.
     */
    val chatId: Long by lazy {
        arguments?.getLong(CHAT_ID_KEY, -1) ?: -1
    }

    companion object {
        val MSISDN_KEY = "MSISDN_KEY"
        val CHAT_ID_KEY = "CHAT_ID_KEY"
        /**
         * Putting both values in the arguments bundle lets the framework restore them when it
         * recreates the fragment.
         */
        fun getInstance(msisdn: String, chatId: Long) = NewContactInfoFragment().apply {
            arguments = Bundle().apply {
                putString(MSISDN_KEY, msisdn)
                putLong(CHAT_ID_KEY, chatId)
            }
        }
    }

    override fun onViewPrepare() {
        requireView().findViewById<EditText>(R.id.phone_number).setText(UtilsFormatMsisdn.formatFullMsisdn(msisdn))
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener {
            presenter.onBack(chatId)
        }

        // The chat button is shown and wired only when both checks pass. Otherwise it is set to
        // GONE, so it takes no layout space and gets no click listener.
        if (AppConfig.Featuers.isCanUseVirtualNumber() && ControllerAuth.isSupportSms()) {
            requireView().findViewById<ImageView>(R.id.chat).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.chat).setOnClickListener {
                presenter.onChatClick(chatId)
            }
        } else {
            requireView().findViewById<ImageView>(R.id.chat).visibility = View.GONE
        }
        requireView().findViewById<ImageView>(R.id.call).setOnClickListener {
            presenter.onCallClick()
        }
        requireView().findViewById<TextView>(R.id.add_to_exis).setOnClickListener {
            presenter.onAddToExistClick()
        }
        requireView().findViewById<TextView>(R.id.create_contact).setOnClickListener {
            presenter.onCreateContactClick()
        }

        requireView().findViewById<ImageView>(R.id.more).setOnClickListener {
            presenter.onMoreClick()
        }
    }

    /**
     * Returning true marks the back press as handled, after the presenter has moved to the chat
     * screen for chatId.
     */
    override fun onActivityBack(): Boolean {
        presenter.onBack(chatId)
        return true
    }

    override fun call() {
        // Starts the outgoing call with the raw msisdn rather than the formatted text shown in the
        // field.
        Engine.openScreenCallOutgoing(activity, msisdn)
    }

    override fun requestPermission() {
        HelperPermissions.requestReadWriteContactsPermission(requireActivity())
    }

    override fun openMoreDialog() {
        with(BlockContactDialog.getInstance()) {
            listener = { }

            val fragmentManager = childFragmentManager
            val fragmentByTag = fragmentManager.findFragmentByTag(BlockContactDialog.KEY)

            // Shows the dialog only if this instance is not added and no fragment with the same
            // tag is in the child manager, so repeated taps do not stack copies.
            if (!isAdded && fragmentByTag == null) {
                show(fragmentManager, BlockContactDialog.KEY)
            }
        }
    }
}
