/*
 * Lists the device's call history as notification cards. The recycler gets its adapter in init,
 * and HelperCallHistory hands records asynchronously to setAdapterData. That method maps them to
 * CallModel items, marks each as shown or not against stored visit dates, and toggles the empty
 * placeholder. Loading runs once from init and again on each resume while the fragment is visible.
 * Row taps arrive as adapter positions: a tap places a call, and the info button opens the contact
 * or a new-contact editor, each behind a runtime permission check.
 */
package ru.telvolin.connect.screens.notifications.tab_fragments.calls

import android.view.View

import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber

import ru.tormevex.navigation.AScreen
import ru.tormevex.navigation.Navigation
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.R
import ru.telvolin.connect.engine.Engine
import ru.telvolin.connect.helpers.HelperCallHistory
import ru.telvolin.connect.helpers.HelperCallHistoryNotifications
import ru.telvolin.connect.helpers.HelperPermissions
import ru.telvolin.connect.helpers.history.CallHistoryModel
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.ScreenEditContact
import ru.telvolin.connect.screens.contact_info.ScreenContactInfo
import ru.telvolin.connect.screens.notifications.NotificationsFragmentInterface
import ru.telvolin.connect.screens.notifications.tab_fragments.all_notifications.rv.NotificationsRV
import ru.telvolin.connect.screens.notifications.tab_fragments.base.BaseNotifyModelInterface
import ru.telvolin.connect.screens.notifications.tab_fragments.calls.adapter.CallsAdapter
import ru.telvolin.connect.screens.notifications.tab_fragments.calls.mapper.CallModelMapper
import ru.telvolin.connect.screens.notifications.tab_fragments.calls.model.CallModel
import ru.telvolin.connect.screens.notifications.tab_fragments.calls.model.getCallDate
import ru.telvolin.connect.utils.show

class CallsFragment : ABaseScreen() {

    companion object {
        /**
         * Passed as the label of the PhoneNumber prefilled when a caller has no saved contact.
         */
        private const val LABEL_ID = 2
        fun newInstance(): CallsFragment {
            return CallsFragment()
        }
    }

    /**
     * Bound function references let row and info-button clicks arrive here as positions, which are
     * resolved back to items through getItem.
     */
    private val callsAdapter = CallsAdapter(::onCallClicked, ::onCallInfoClicked)

    override fun getScreenLayoutId() = R.layout.fragment_tab_notify


    override fun init() {
        initRecycler()
        initNoDataPlaceholder()
        initListeners()
    }

    override fun onResume() {
        // Both the super call and the reload run only while the fragment is visible, so a hidden
        // tab does not refresh its list.
        if (isVisible) {
            super.onResume()
            requestAdapterDataAsync()
        }
    }

    /**
     * Reads the master profile's slave list once at init and tells the adapter whether any slave
     * number exists.
     */
    private fun initNoDataPlaceholder() {
        val noSlaveNumbers = ControllerAuth.getMasterProfile()?.slaves?.isEmpty()!!
        setPlaceholderText(noSlaveNumbers)
        callsAdapter.hasSlaveNumber = !noSlaveNumbers
    }

    private fun checkNoDataPlaceholder(isCallsEmpty: Boolean) {
        requireView().findViewById<NotificationsRV?>(R.id.old_notifications_recycler)?.show(!isCallsEmpty)

        val noSlaveNumbers =
            ControllerAuth.getMasterProfile()?.slaves?.isEmpty()!!

        val clNoCallsPlaceholder: View = requireView().findViewById(R.id.cl_no_calls_placeholder)
        // The placeholder shows when there are no calls or no slave numbers, so with calls but no
        // slaves it appears alongside the recycler.
        clNoCallsPlaceholder.show(isCallsEmpty || noSlaveNumbers)

        // The parent hears about emptiness only if it implements NotificationsFragmentInterface;
        // otherwise nothing is reported.
        val parent = parentFragment
        (parent as? NotificationsFragmentInterface)?.setCallsListEmpty(isCallsEmpty)
    }

    private fun initRecycler() {
        requireView().findViewById<NotificationsRV>(R.id.old_notifications_recycler)?.let {
            it.adapter = callsAdapter
        }
        requestAdapterDataAsync()
    }

    private fun requestAdapterDataAsync() {
        HelperCallHistory.get(::setAdapterData)
    }

    private fun setAdapterData(callList: List<CallHistoryModel>) {
        // The history callback is ignored once the fragment is no longer attached.
        val ctx = context ?: return
        val list = CallModelMapper.mapModels(callList, ctx)
        callsAdapter.setItems(list.setIsShowedFlag())
        // Emptiness is judged on the mapped list, before setIsShowedFlag drops any item that is
        // not a CallModel.
        checkNoDataPlaceholder(list.isEmpty())
    }

    // A call counts as shown when the notifications were visited for its number at or after the call date
    private fun List<BaseNotifyModelInterface>.setIsShowedFlag()
            : List<BaseNotifyModelInterface> {
        // Visit dates are looked up by our number, which is stripped of formatting first so the
        // keys match.
        val notificationsVisitDates = HelperCallHistoryNotifications.getVisitDates()

        // Items that are not CallModel are dropped, and each kept item is copied with the new flag
        // instead of being changed.
        return this
            .mapNotNull { it as? CallModel }
            .map {
                val myMsisdn = UtilsFormatMsisdn.clearFormatting(it.callHistoryModel.ourMsisdn, true)
                val date = notificationsVisitDates[myMsisdn]
                // A missing visit date gives null == false, which means not shown. With a visit at
                // 10:00, a call at 09:30 counts as shown and one at 10:30 does not.
                val isShowed = date?.isBefore(it.getCallDate()) == false

                it.copy(
                    isShowed = isShowed
                )
            }
    }

    private fun onCallClicked(position: Int) {
        // A position whose item is not a CallModel is ignored.
        val item = callsAdapter.getItem(position) as? CallModel?
        item?.callHistoryModel?.let {
            actionContactCall(it.msisdn)
        }
    }

    private fun onCallInfoClicked(position: Int) {
        val item = callsAdapter.getItem(position) as? CallModel?
        item?.callHistoryModel?.let {
            actionContactOpen(it.msisdn, it.contactData)
        }
    }

    private fun actionContactOpen(msisdn: String, contact: ContactData?) {
        // Without contacts permission only the request popup appears, and nothing opens until the
        // next tap.
        if (!HelperPermissions.hasContactsPermissions(context)) {
            HelperPermissions.requestReadWriteContactsPermissionCustomPopup(activity)
        } else {
            // A known contact opens its info screen, and an unknown number opens a new-contact
            // editor prefilled with that number.
            val screen: AScreen = if (contact != null) {
                ScreenContactInfo().apply {
                    setContactData(contact)
                }
            } else {
                ScreenEditContact().apply {
                    createNewWithNumber(PhoneNumber(context!!, msisdn, LABEL_ID))
                }
            }

            Navigation.showScreen(screen)
        }
    }

    private fun actionContactCall(msisdn: String?) {
        // Permission is checked before the number, so a missing microphone permission prompts even
        // when msisdn is null.
        if (!HelperPermissions.hasMicrophonePermission(context)) {
            HelperPermissions.requestMicroPermissionCustomPopup(activity)
        } else if (msisdn != null) {
            Engine.openScreenCallOutgoing(activity!!, msisdn)
        } else {
            toast(R.string.error_contact_msisdn_absent)
        }
    }

    private fun initListeners() {
    }

    private fun setPlaceholderText(noSlaveNumbers: Boolean) {
    }
}
