/*
 * Drives a call-details screen for either a saved contact or a bare number. It filters the call
 * history down to entries whose number matches the contact's numbers or the msisdn, and shows at
 * most three of them. On every resume it reloads the recording count, but only when the recording
 * feature status allows it. User actions go to dialing, chats, mail, favourites and contact
 * editing. The numbers saved by the last successful records load are the ones passed on when the
 * records screen opens.
 */
package ru.telvolin.connect.screens.callinfo

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ru.tormevex.navigation.ScreenShowMode
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.tormevex.utils.intent.UtilIntentMail
import ru.tormevex.utils.task.ITaskResult
import ru.telvolin.connect.dialogfragments.permissionsisblocked.PermissionsIsBlockedDialog
import ru.telvolin.connect.dialogs.DialogContactNumbers
import ru.telvolin.connect.helpers.HelperCallHistory
import ru.telvolin.connect.helpers.chats.NavigationChatDesignPicker
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.helpers.history.CallHistoryModel
import ru.telvolin.connect.screens.BaseMvpPresenter
import ru.telvolin.connect.screens.ScreenContactChooser
import ru.telvolin.connect.screens.ScreenEditContact
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.ScreenChatDetailedStream
import ru.telvolin.connect.screens.records.RecordsFragment
import ru.telvolin.connect.screens.sms_chat_detailed.ScreenChatDetailed
import ru.telvolin.connect.utils.featuretoggle.FeatureToggle
import ru.telvolin.connect.utils.record.RecordInfoHelper

class CallInfoPresenter(val view: CallInfoView) : BaseMvpPresenter<CallInfoProvider>() {

    /**
     * Each of these is read from the provider on first access and then kept for the presenter's
     * lifetime.
     */
    val contactData by lazy { provider.contactData }
    val msisdn by lazy { provider.msisdn }
    val chatViewModel by lazy { provider.viewModel }
    val phoneNumber by lazy { provider.phoneNumber }
    val callTime by lazy { provider.callTime }
    val fragmentManager by lazy { provider.fragmentManager }

    /**
     * Assigned by updateHistory; onDelete reading it before the first assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var historyList : List<CallHistoryModel>
    /**
     * Numbers counted by the last successful records query; empty until that query completes.
     */
    private val phoneList = arrayListOf<String>()

    // The callback only builds an update listener; the listener itself is not invoked here
    val history = HelperCallHistory.get {
        ITaskResult<List<CallHistoryModel>?> { list ->
            list?.let {
                // Every update re-runs the filtering; a null list leaves the current history
                // untouched.
                updateHistory(it)
            }
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        // The first filtering uses the list that HelperCallHistory.get returned, not a listener
        // update.
        updateHistory(history)
        contactData?.let {
            view.initByContactData(it)
            view.initAddToFavouriteButton(ContactManager.isFavourite(contactData))
        } ?: run {
            view.initByMsisdn(msisdn)
        }
    }

    override fun onResume() {
        initRecords()
    }

    private fun updateHistory(history: List<CallHistoryModel>) {
        // An entry is kept when its msisdn, normalized with clearFormatting(…, true, true), equals
        // any of the contact's numbers normalized the same way; with no contact it is compared
        // with the screen's msisdn instead.
        historyList = history.filter {
            contactData?.let { contactData ->
                contactData.phoneList.any { phoneData ->
                    UtilFormatMsisdn.clearFormatting(phoneData.mainData, true, true) ==
                        UtilFormatMsisdn.clearFormatting(it.msisdn, true, true)
                }
            } ?: kotlin.run {
                UtilFormatMsisdn.clearFormatting(msisdn, true, true) ==
                    UtilFormatMsisdn.clearFormatting(it.msisdn, true, true)
            }
        }
        // Only the first three matches are shown, in the order the history list supplies them.
        view.setHistory(historyList.take(3))
    }

    private fun initRecords() {
        // ENABLED and NOT_ACTIVATED fall through to the query; any other status hides the records
        // block and returns before anything is loaded.
        when (FeatureToggle.getStatus(FeatureToggle.Feature.CALL_RECORDING)) {
            FeatureToggle.Status.ENABLED, FeatureToggle.Status.NOT_ACTIVATED -> {
            }
            else -> {
                view.hideRecords()
                return
            }
        }
        disposeWhenDestroy(
            Single.fromCallable<List<String>> {
                // With a contact, all of its numbers are counted; otherwise only the msisdn is.
                // Here clearFormatting gets a single flag, unlike the history matching.
                if (contactData != null) {
                    contactData?.phoneList?.map {
                        UtilFormatMsisdn.clearFormatting(it.mainData, true)
                    }
                } else {
                    listOf(UtilFormatMsisdn.clearFormatting(msisdn, true))
                }
            }.flatMap { phoneList ->
                RecordInfoHelper.getRecordsCountForInterlocutor(phoneList).map {
                    // The numbers are paired with their count, so the subscriber stores exactly
                    // the list that was counted.
                    phoneList to it
                }
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The list is replaced, not appended to, so repeated resumes do not pile up
                    // duplicates.
                    this.phoneList.clear()
                    this.phoneList.addAll(it.first)
                    view.initRecords(it.second)
                }, {
                    // On failure the error is only printed, and the view and phoneList keep their
                    // previous state.
                    it.printStackTrace()
                })
        )
    }

    fun onCall(number: String) {
        view.call(UtilFormatMsisdn.clearFormatting(number, true, true))
    }

    fun onMessage(number: String) {
        // If no thread id comes back, nothing is opened; otherwise the picker is given both chat
        // screen variants to choose from.
        chatViewModel.createChatIfNotExist(number) {
            it?.let { threadId ->
                NavigationChatDesignPicker.showScreen(
                    ScreenChatDetailed.create(threadId),
                    ScreenChatDetailedStream.create(threadId),
                    ScreenShowMode.REPLACE
                )
            }
        }
    }

    fun onEmail(email: String) {
        // The subject and body are left empty; of the possible results, only a missing mail client
        // is reported to the user.
        val intentResult = UtilIntentMail.sendMail(arrayOf(email), "", "")
        when (intentResult) {
            UtilIntentMail.RESULT_CLIENT_NOT_FOUND -> {
                view.showToast("На устройстве отсутствует почтовый клиент!")
            }
        }
    }

    fun onAddToFavourite() {
        ContactManager.addFavourite(contactData)
        view.initAddToFavouriteButton(true)
    }

    fun onDeleteFromFavourites() {
        ContactManager.deleteFavourite(contactData)
        view.initAddToFavouriteButton(false)
    }

    fun onChooseMainNumber() {
        DialogContactNumbers.open(contactData, false) { phoneData ->
            ContactManager.setMainNumber(phoneData)
            contactData?.let {
                view.initByContactData(it)
            }
        }
    }

    fun onCreateContact() {
        // Creating or adding to a contact first needs contact permission; the action runs only
        // when it is already granted.
        checkPermissionsAndRun {
            showScreen(ScreenEditContact().apply { createNewWithNumber(phoneNumber) })
        }
    }

    fun onAddToExistContact() {
        checkPermissionsAndRun {
            showScreen(ScreenContactChooser().apply {
                setNewPhone(UtilFormatMsisdn.clearFormatting(msisdn, true, true))
            })
        }
    }

    fun onChangeContact() {
        showScreen(ScreenEditContact().apply { setModeEdit(contactData) })
    }

    fun onMore() {
        view.openMoreDialog()
    }

    fun onDelete(){
        // Removes the first history entry whose call date in millis equals callTime; first()
        // throws NoSuchElementException if none match.
        HelperCallHistory.remove(historyList.filter { it.callDate.time == callTime }.first())
        onBack()
    }

    private fun checkPermissionsAndRun(onPermissionsGranted: () -> Unit) {
        when {
            // If permission is granted the action runs; if it can still be asked for, it is
            // requested; otherwise the blocked dialog is shown and its callback requests it.
            provider.permissionsProvider.hasContactPermissions -> {
                onPermissionsGranted()
            }
            provider.permissionsProvider.needAskContactsPermission -> {
                view.requestPermission()
            }
            else -> {
                PermissionsIsBlockedDialog.initAndShow(fragmentManager) {
                    view.requestPermission()
                }
            }
        }
    }

    fun onRecordsClick() {
        // Passes the numbers from the last records load, which is empty if no load has succeeded
        // yet.
        showScreen(RecordsFragment.getInstance(interlocutorContact = phoneList))
    }
}
