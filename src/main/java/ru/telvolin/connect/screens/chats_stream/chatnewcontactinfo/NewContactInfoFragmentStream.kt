/*
 * Shows a phone number that belongs to no saved contact and hands every tap on it to the
 * presenter. The fragment reads the number and chat id from its arguments, shows the formatted
 * number, and attaches listeners that forward to the presenter. The presenter calls back through
 * NewContactInfoViewStream to place a call, request contacts permission or open the block dialog.
 * Build instances through getInstance so the bundle carries both keys.
 */
package ru.telvolin.connect.screens.chats_stream.chatnewcontactinfo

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

/**
 * Не контакт. Неизвестный номер.
 */
class NewContactInfoFragmentStream : BaseMvpView<NewContactInfoProviderStream>(),
    NewContactInfoViewStream {
    override val layout = R.layout.screen_new_contact_info_stream
    override val presenter = NewContactInfoPresenterStream(this)
    /**
     * Read once on first use; an empty string if there are no arguments or no number key, and the
     * raw value is kept unformatted for placing the call.
     */
    val msisdn by lazy {
        arguments?.getString(MSISDN_KEY, "").orEmpty()
    }
    /**
     * Falls back to -1 when arguments are absent or the key was never put, so back and chat
     * navigation then receive -1.
     */
    val chatId by lazy {
        arguments?.getLong(CHAT_ID_KEY, -1L) ?: -1L
    }

    override fun onViewPrepare() {
        requireView().findViewById<EditText>(R.id.phone_number).setText(UtilsFormatMsisdn.formatFullMsisdn(msisdn))
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener { presenter.onBack(chatId) }
        // The chat button appears only when the virtual-number feature and SMS support both hold;
        // otherwise it is GONE, takes no layout space and gets no listener.
        if (AppConfig.Featuers.isCanUseVirtualNumber() && ControllerAuth.isSupportSms()) {
            requireView().findViewById<ImageView>(R.id.chat).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.chat).setOnClickListener { presenter.onChatClick(chatId = chatId) }
        } else {
            requireView().findViewById<ImageView>(R.id.chat).visibility = View.GONE
        }
        requireView().findViewById<ImageView>(R.id.call).setOnClickListener { presenter.onCallClick() }
        requireView().findViewById<TextView>(R.id.add_to_exis).setOnClickListener { presenter.onAddToExistClick() }
        requireView().findViewById<TextView>(R.id.create_contact).setOnClickListener { presenter.onCreateContactClick() }
        requireView().findViewById<ImageView>(R.id.more).setOnClickListener { presenter.onMoreClick() }
    }

    /**
     * Sends the system back key down the same presenter path as the back arrow, so both open the
     * chat for chatId.
     */
    override fun onActivityBack(): Boolean {
        presenter.onBack(chatId)
        return true
    }

    override fun call() {
        Engine.openScreenCallOutgoing(activity, msisdn)
    }

    override fun requestPermission() {
        HelperPermissions.requestReadWriteContactsPermission(requireActivity())
    }

    override fun openMoreDialog() {
        val dialog = BlockContactDialog.getInstance().apply { listener = { } }
        // Both the new instance and any dialog already registered under the tag are checked, so
        // quick repeated taps cannot stack two block dialogs.
        val prevDialog = childFragmentManager.findFragmentByTag(BlockContactDialog.KEY)
        if (!dialog.isAdded && prevDialog == null) {
            dialog.show(childFragmentManager, BlockContactDialog.KEY)
        }
    }

    companion object {
        val MSISDN_KEY = "MSISDN_KEY"
        val CHAT_ID_KEY = "CHAT_ID_KEY"

        /**
         * The keys written here must match the ones read by this fragment and by
         * NewContactInfoProviderStream.
         */
        fun getInstance(msisdn: String, chatId: Long): NewContactInfoFragmentStream {
            val args = Bundle()
            args.putString(MSISDN_KEY, msisdn)
            args.putLong(CHAT_ID_KEY, chatId)
            return NewContactInfoFragmentStream()
                .apply { arguments = args }
        }
    }
}
