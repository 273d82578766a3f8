/*
 * Shows the details screen for one phone number from the call history. It shows either a matched
 * device contact with its phones and emails, or a bare number with create-contact and
 * add-to-contact actions, plus a list of past calls and an optional recordings entry. Arguments
 * set by the companion factories supply the number, call time and an optional login-notification
 * number. The CallInfoView overrides are called from outside to fill the screen, and clicks are
 * forwarded to the presenter, several after logging an Event. When a login-notification number is
 * present, a popup slides up from the bottom edge and later slides back down.
 */
package ru.telvolin.connect.screens.callinfo

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.quadevan.androidcontacts.contactgetter.entity.ContactData

import kotlinx.android.synthetic.main.screen_call_info.*

import ru.tormevex.utils.display.UtilDisplay
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.R
import ru.telvolin.connect.application.AppConfig
import ru.telvolin.connect.dialogfragments.CallMoreDialog
import ru.telvolin.connect.engine.Engine
import ru.telvolin.connect.firebase.Event
import ru.telvolin.connect.helpers.HelperPermissions
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.helpers.history.CallHistoryModel
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.BaseMvpView
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.setVisible

class CallInfoFragment : BaseMvpView<CallInfoProvider>(), CallInfoView {

    override val presenter = CallInfoPresenter(this)
    override val layout = R.layout.screen_call_info

    /**
     * Resolved on first access from msisdn, so it depends on the arguments already being set.
     */
    val contactData by lazy { ContactManager.findByMsisdn(msisdn) }
    /**
     * A missing bundle, a missing key or a stored null all end as an empty string. For example,
     * getInstance(null, t) stores null, and this yields "".
     */
    val msisdn by lazy { arguments?.getString(MSISDN, "") ?: "" }
    /**
     * Null only when there are no arguments at all. A missing key reads as 0.
     */
    val callTime by lazy { arguments?.getLong(CALL_TIME) }
    /**
     * Non-null only for fragments built by getInstanceWithRelogin, and it alone decides whether
     * the login popup is scheduled.
     */
    val shareLoginNotification by lazy { arguments?.getString(SHARE_LOGIN_NOTIFICATION_KEY) }
    /**
     * Created on first use, in onViewPrepare, so it posts to the looper of that thread.
     */
    private val loginNotificationHandler by lazy { Handler() }

    override fun onViewPrepare() {
        history.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        history.adapter = provider.adapter

        back.setOnClickListener { Event.vntZvonkiCallInfoBackClick(requireContext()); presenter.onBack() }

        shareLoginNotification?.let {
            // The popup is shown 500 ms later. The pending post is removed in onDestroyView.
            loginNotificationHandler.postDelayed({ showLoginNotification(it) }, 500)
        }
    }

    override fun onDestroyView() {
        // Drops the delayed popup so it cannot run against views that are already destroyed.
        loginNotificationHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * Two Y animations share one set, each 500 ms with deceleration. The second waits 2000 ms, so
     * the popup rises, rests and falls. For example, with display height 2000, popup height 200
     * and the dimen at 120 px, Y goes 2000 to 1680, then after the delay 1680 back to 2000.
     */
    private fun animateLoginNotification() {
        val setAnimationII = AnimatorSet()
        setAnimationII.interpolator = DecelerateInterpolator()
        setAnimationII.duration = 500

        setAnimationII.playTogether(
            ObjectAnimator.ofFloat(
                pop_up_chat_login_notification, View.Y,
                UtilDisplay.getDisplayHeight(activity).toFloat(),
                UtilDisplay.getDisplayHeight(activity).toFloat() - pop_up_chat_login_notification.height - getResDimenPixels(
                    R.dimen.d_common_40dp
                )
            )
            ,
            ObjectAnimator.ofFloat(
                pop_up_chat_login_notification, View.Y,
                UtilDisplay.getDisplayHeight(activity).toFloat() - pop_up_chat_login_notification.height - getResDimenPixels(
                    R.dimen.d_common_40dp
                )
                ,
                UtilDisplay.getDisplayHeight(activity).toFloat()
            ).apply {
                startDelay = 2000
            }
        )
        setAnimationII.start()
    }

    private fun showLoginNotification(phone: String) {
        // The target positions use the popup's height at the moment this is called, before the
        // text is set.
        animateLoginNotification()
        pop_up_chat_login_notification.findViewById<TextView>(R.id.tv_popup_title).text = getString(
            R.string.popup_alert_chat_logged_as,
            UtilsFormatMsisdn.formatFullMsisdn(phone)
        )
        setVisible(pop_up_chat_login_notification)
        // Hiding only sets the view to GONE. A running animation is not cancelled.
        pop_up_chat_login_notification.findViewById<TextView>(R.id.btn_hide).setOnClickListener { setGone(pop_up_chat_login_notification) }
    }

    /**
     * Known-contact layout. It hides the no-contact actions and chat and fills the phone and email
     * rows.
     */
    override fun initByContactData(contact: ContactData) {
        phone_number.setText(contact.getCompositeName())
        no_contact_actions.visibility = android.view.View.GONE
        chat.visibility = android.view.View.GONE
        textView9.visibility = android.view.View.GONE
        ContactManager.displayAvatar(activity, contact, image)
        initContactsInfo(contact)
        choose_main_number.setOnClickListener {
            Event.vntZvonkiCallInfoAction(requireContext(), Event.CallInfoAction.SELECT_MAIN_NUMBER)
            presenter.onChooseMainNumber()
        }
        change_contact.setOnClickListener { presenter.onChangeContact() }
    }

    /**
     * Unknown-number layout. It hides contact-only controls and wires the create, add, call, chat
     * and more actions to the given number.
     */
    override fun initByMsisdn(msisdn: String) {
        phone_number.setText(UtilsFormatMsisdn.formatFullMsisdn(msisdn))
        contact_actions.visibility = android.view.View.GONE
        change_contact.visibility = android.view.View.GONE
        create_contact.setOnClickListener { presenter.onCreateContact() }
        add_to_exis.setOnClickListener { presenter.onAddToExistContact() }
        call.setOnClickListener {
            Event.vntZvonkiCallInfoAction(requireContext(), Event.CallInfoAction.CALL)
            presenter.onCall(msisdn)
        }
        // Chat appears only when both the virtual-number feature and SMS support hold.
        // getPhoneItem uses the same test for its message icon.
        if(AppConfig.Featuers.isCanUseVirtualNumber() && ControllerAuth.isSupportSms()){
            chat.visibility = android.view.View.VISIBLE
            textView9.visibility = android.view.View.VISIBLE
            chat.setOnClickListener {
                Event.vntZvonkiCallInfoAction(requireContext(), Event.CallInfoAction.MESSAGE)
                presenter.onMessage(msisdn)
            }
        }else{
            chat.visibility = android.view.View.GONE
            textView9.visibility = android.view.View.GONE
        }
        more.setOnClickListener { Event.vntZvonkiCallInfoAction(requireContext(), Event.CallInfoAction.MODIFY); presenter.onMore() }
    }

    override fun setHistory(items: List<CallHistoryModel>) {
        // Hands the adapter a mutable copy, so later changes to the caller's list are not seen
        // here.
        provider.adapter.items = items.toMutableList()
    }

    /**
     * Rebuilds the contact rows. One phone row is added per number, followed by one row per email.
     */
    private fun initContactsInfo(contact: ContactData) {
        val mainNumber = ContactManager.getMainNumber(contact)

        // Clearing first keeps repeated calls from stacking duplicate rows.
        contact_info.removeAllViews()
        for (number in contact.getPhoneList()) {
            // A row is marked main when its number equals the result of getMainNumber. The recent
            // badge is never shown here.
            contact_info.addView(getPhoneItem(number.getMainData(), mainNumber == number, false))
        }
        for (email in contact.getEmailList()) {
            contact_info.addView(getEmailItem(email.getMainData()))
        }
    }

    /**
     * Listeners are reassigned on each call. The block action does nothing, and remove logs an
     * event before asking the presenter to delete.
     */
    override fun openMoreDialog() {
        provider.callMoreDialog.let {
            it.blockListener = {}
            it.removeListener = { Event.vntZvonkiCallInfoAction(requireContext(),
                Event.CallInfoAction.DELETE)
                presenter.onDelete()
            }

            val fragmentByTag =
                childFragmentManager.findFragmentByTag(CallMoreDialog.KEY)
            // Checking both isAdded and the tag keeps quick repeated taps from showing the dialog
            // twice.
            if (!it.isAdded && fragmentByTag == null) {
                it.show(childFragmentManager, CallMoreDialog.KEY)
            }
        }
    }

    private fun getEmailItem(email: String): android.view.View {
        // Inflated without a parent, so the root's layout params are ignored when contact_info
        // adds the view.
        val view = inflater.inflate(R.layout.email_item, null)
        view.findViewById<TextView>(R.id.email).text = email
        view.findViewById<ImageView>(R.id.write_email).setOnClickListener { presenter.onEmail(email) }
        return view
    }

    private fun getPhoneItem(phone: String, isMain: Boolean, isRecent: Boolean): android.view.View {
        val view = inflater.inflate(R.layout.phone_item, null)
        view.findViewById<TextView>(R.id.number).text = phone

        // Without this feature pair the message icon is hidden and gets no listener.
        if(AppConfig.Featuers.isCanUseVirtualNumber() && ControllerAuth.isSupportSms()){
            view.findViewById<ImageView>(R.id.message).visibility = android.view.View.VISIBLE
            view.findViewById<ImageView>(R.id.message).setOnClickListener { presenter.onMessage(phone) }
        }else{
            view.findViewById<ImageView>(R.id.message).visibility = android.view.View.GONE
        }

        view.findViewById<ImageView>(R.id.call).setOnClickListener { presenter.onCall(phone) }

        view.findViewById<TextView>(R.id.main).visibility =
            if (isMain) android.view.View.VISIBLE else android.view.View.GONE
        // The recent badge shows only when isRecent is true.
        view.findViewById<TextView>(R.id.recent).visibility =
            if (isRecent) android.view.View.VISIBLE else android.view.View.GONE
        return view
    }

    override fun call(msisdn: String) {
        // The outgoing-call screen opens only through the Bluetooth permission helper's callback.
        HelperPermissions.showBluetoothPermissionDialogAndRun(activity) { Engine.openScreenCallOutgoing(activity, msisdn) }
    }

    /**
     * Both the label and the click action follow the current favourite state. Only the add path
     * logs an event.
     */
    override fun initAddToFavouriteButton(isAdded: Boolean) {
        if (isAdded) {
            add_to_favourite.text = requireActivity().getString(R.string.contact_profile_delete_from_favourite)
            add_to_favourite.setOnClickListener { presenter.onDeleteFromFavourites() }
        } else {
            add_to_favourite.text = requireActivity().getString(R.string.contact_profile_add_to_favourite)
            add_to_favourite.setOnClickListener { Event.vntZvonkiCallInfoAction(requireContext(),
                Event.CallInfoAction.ADD_FAVOURITE)
                presenter.onAddToFavourite()
            }
        }
    }

    override fun requestPermission() {
        HelperPermissions.requestReadWriteContactsPermission(requireActivity())
    }

    override fun showToast(string: String) {
        Toast.makeText(activity, string, Toast.LENGTH_SHORT).show()
    }

    override fun initRecords(recordsCount: Int) {
        // Zero or a negative count hides the whole records group. A positive count shows it and
        // prints the number.
        if (recordsCount > 0) {
            call_records.setOnClickListener {
                Event.vntZvonkiCallInfoAction(requireContext(), Event.CallInfoAction.CALL_RECORDS)
                presenter.onRecordsClick() }
            records_group.visibility = android.view.View.VISIBLE
            rec_count.text = "$recordsCount"
        } else {
            records_group.visibility = android.view.View.GONE
        }
    }

    override fun onReturnToScreen() {
        super.onReturnToScreen()
        // Lets the presenter refresh its data each time the user comes back to this screen.
        presenter.onResume()
    }

    override fun hideRecords() {
        records_group.visibility = android.view.View.GONE
    }

    companion object {
        /**
         * Builds a screen without the login popup. A null msisdn reads back as an empty string.
         */
        fun getInstance(msisdn: String?, time: Long): CallInfoFragment {
            return CallInfoFragment().apply {
                arguments = Bundle().apply {
                    putString(MSISDN, msisdn)
                    putLong(CALL_TIME, time)
                }
            }
        }

        /**
         * ourMsisdn is the number shown, formatted, in the login popup.
         */
        fun getInstanceWithRelogin(msisdn: String, time: Long, ourMsisdn: String): CallInfoFragment {
            return CallInfoFragment().apply {
                arguments = Bundle().apply {
                    putString(MSISDN, msisdn)
                    putLong(CALL_TIME, time)
                    putString(SHARE_LOGIN_NOTIFICATION_KEY, ourMsisdn)
                }
            }
        }

        /**
         * Bundle keys shared by the factories and the lazy argument readers.
         */
        val MSISDN = "MSISDN"
        val CALL_TIME = "CALL_TIME"
        val SHARE_LOGIN_NOTIFICATION_KEY = "login_notification_key"
    }
}
