/*
 * Keeps an in-memory and SharedPreferences-backed cache of which address-book numbers can receive
 * RCS, and refreshes it through capability requests. init registers activity tracking, creates the
 * Gson instance and enqueues a periodic worker, so it must run before anything that reads or
 * writes the cache. Creating the main activity resolves our number and, when all settings allow,
 * loads or builds the cached contact list. Scans and cache updates launch in scope, whose job is
 * replaced before each run and cancelled when the last tracked activity is destroyed. Other entry
 * points launch on separate Default scopes that this cancellation does not reach.
 */
package ru.telvolin.connect.logic.controllers.capabilities

import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import com.quadevan.androidcontacts.contactgetter.entity.SpContactData
import java.sql.Date
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import ru.tormevex.utils.date.UtilDate
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.tormevex.utils.task.ITaskResult
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.zenbeno.lib_utils.logs.UtilsLog
import ru.telvolin.connect.R
import ru.telvolin.connect.activities.ActivityMain
import ru.telvolin.connect.application.App
import ru.telvolin.connect.application.tools.SimpleActivityLifecycleCallbacks
import ru.telvolin.connect.database.RcsDeliveryStatusEnum
import ru.telvolin.connect.database.entity.Message
import ru.telvolin.connect.helpers.HelperSp
import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.helpers.chats.MessengerRepository
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.logic.controllers.ControllerApi
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.logic.controllers.ControllerSettings
import ru.telvolin.connect.utils.getAccountsWithSmsSupport
import ru.telvolin.connect.utils.getOurInstanceId
import ru.telvolin.connect.utils.isAccountsSupportSms
import ru.telvolin.connect.utils.runOnUiThread

object ControllerCapabilities {

    /**
     * Log tag shared by every message from this object.
     */
    val TAG: String = ControllerCapabilities::class.java.simpleName
    private var ourMsisdn: String? = null
    /**
     * Recomputed on every setOurMsisdn call; true only when RCS, incoming messages and both scan
     * settings are all enabled.
     */
    internal var isCanUseCapabilities: Boolean = false

    private var alarmMgr: AlarmManager? = null
    private var alarmIntent: Intent? = null

    /**
     * Default validity of a cached result in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     * loadProfileScanSettings may overwrite it from settings.
     */
    private var SCAN_INTERVAL: Long = 24 * 60 * 60 * 1000
    /**
     * Evaluated once when the object is initialised (86,400,000 + 60,000 = 86,460,000 ms), so
     * later changes to SCAN_INTERVAL do not change the worker period.
     */
    private val WORKER_INTERVAL: Long = SCAN_INTERVAL + 60 * 1000
    private const val START_SCAN_DELAY: Long = 2000
    private const val SCAN_DELAY: Long = 3000
    private const val SECTION_SP_CONTACTS_RCS_CAPABLE: String = "contacts_rcs_capable"
    private lateinit var gson: Gson
    /**
     * The preference key has the same text as the section name.
     */
    private const val CONTACTS_RCS_CAPABLE: String = SECTION_SP_CONTACTS_RCS_CAPABLE

    /**
     * Two seconds, in milliseconds.
     */
    const val INPUT_MSISDN_CHECK_TIMEOUT: Long = 2 * 1000

    const val DEBUG_NOTIFICATION_ALWAYS = false
    const val DEBUG_CLEAR_SP = false
    const val RUS_MASK = "XXXXXXXXXXX"
    internal var REGEX_LIST: List<String> = listOf("[\"!^\\+79\\d{9}$\"]")

    /**
     * Volatile so threads see the latest list reference; the list is replaced as a whole rather
     * than edited in place, and null means not loaded yet or failed to load.
     */
    @Volatile
    internal var contacts: List<SpContactData>? = null

    /**
     * Live activities, used only to tell whether any UI of the app is still open.
     */
    private val activities: MutableSet<Activity> = mutableSetOf()
    /**
     * Parent of coroutines launched through scope; cancelling it stops them, and a fresh Job must
     * be assigned before launching again.
     */
    internal var job: CompletableJob = Job()

    // Scope bound to the current job, which is recreated on every restart of the work
    internal val scope = object : CoroutineScope {
        // The getter reads job on each access, so launches after a replacement attach to the new
        // job.
        override val coroutineContext: CoroutineContext
            get() = Dispatchers.Default + job
    }

    private val sdf = SimpleDateFormat("dd-MM-yyyy HH:mm:ss")

    private fun isAppLaunch(): Boolean = activities.size >= 1

    internal fun getInstanceId(): String? = ControllerAuth.masterInstance

    /**
     * Stores our number and re-derives isCanUseCapabilities from current settings at the same
     * time.
     */
    private fun setOurMsisdn(value: String?) {
        ourMsisdn = value
        isCanUseCapabilities = ControllerAuth.isRcsEnable() &&
                ControllerSettings.isIncomingMessageEnable() &&
                ControllerSettings.isCapabilitiesScanEnable() &&
                ControllerSettings.isCapabilitiesScanEnableOnFirstAppLaunch()
        UtilsLog.d(TAG, "Our msisdn = $value, can use capabilities: $isCanUseCapabilities")
    }

    /**
     * Must run before any cache read or write, because gson is lateinit and would throw if used
     * first.
     */
    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(callback)
        gson = GsonBuilder().create()
        scheduleWorkManager()
    }

    /**
     * If nothing is stored yet, builds the cache from the address book and the capability endpoint
     * before reading it.
     */
    internal suspend fun initSpContactBook() {
        if (!isSpFieldExists()) {
            createSpField()
        }
        try {
            val jsonString = HelperSp.getSpSection(SECTION_SP_CONTACTS_RCS_CAPABLE).sp
                .getString(CONTACTS_RCS_CAPABLE, "")
            val myType = object : TypeToken<List<SpContactData>>() {}.type
            // If createSpField failed and removed the key, the stored value is empty and Gson
            // yields null, leaving the cache unloaded.
            contacts = gson.fromJson(jsonString, myType)
            UtilsLog.d(TAG, "SpContactBook initialized, size: ${contacts?.size}")
        } catch (e: Exception) {
            contacts = null
            UtilsLog.d(TAG, "ERROR: initSpContactBook e: $e")
        }
    }

    /**
     * Leaves our number and isCanUseCapabilities unchanged when there is no master profile.
     */
    internal fun initOurMsisdn() {
        ControllerAuth.getMasterProfile()?.let { profile ->
            when {
                // Branch order matters: a virtual profile or enabled incoming messages uses the
                // profile number; only otherwise is the first SMS-capable account tried.
                profile.isVirtual() || ControllerSettings.isIncomingMessageEnable() -> {
                    setOurMsisdn(profile.msisdn)
                }
                profile.isAccountsSupportSms() -> {
                    profile.getAccountsWithSmsSupport().firstOrNull()?.let {
                        if (it.isSupportSms()) {
                            setOurMsisdn(it.msisdn)
                        }
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * A validity interval from settings is given in seconds; for example 3,600 becomes 3,600,000
     * ms. A null value keeps the current interval.
     */
    private fun loadProfileScanSettings() {
        SCAN_INTERVAL = if (ControllerSettings.getCapabilitiesCapValidityInterval() != null) {
            TimeUnit.SECONDS.toMillis(ControllerSettings.getCapabilitiesCapValidityInterval()!!)
        } else SCAN_INTERVAL

        // Without a list from settings, the current list is kept.
        REGEX_LIST = ControllerSettings.getCapabilitiesScanRegexList() ?: REGEX_LIST
    }

    private val callback = object : SimpleActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activities.add(activity)
            // Acts only for the main activity; other activities are just tracked.
            if (isAppLaunch() && activity is ActivityMain) {
                initOurMsisdn()
                if (isCanUseCapabilities) {
                    // Launched outside scope, so cancelling job does not stop the cache load.
                    CoroutineScope(Dispatchers.Default).launch {
                        onActivityCreatedSpContactBook()
                    }
                }
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            activities.remove(activity)
            // Once the last tracked activity is gone, work launched through scope is cancelled.
            if (!isAppLaunch()) job.cancel()
        }
    }

    fun onSettingsChangedAction() {
        CoroutineScope(Dispatchers.Default).launch {
            runOnSettingsChangedAction()
        }
    }



    /**
     * Does nothing until the cache is loaded and capabilities are allowed. The previous job is
     * cancelled before settings reload, so an earlier scan cannot keep running with the old
     * interval.
     */
    fun scanCapableExpiredContacts() {
        if (contacts != null && isCanUseCapabilities) {
            job.cancel()
            loadProfileScanSettings()
            job = Job()
            scope.launch {
                runScanCapableExpiredContacts()
            }
        }
    }

    /**
     * Returns the value of the first stored number equal to the cleaned input, searching contacts
     * in list order; unknown numbers, an unloaded cache and empty input give false.
     */
    fun isContactCapableByMsisdn(msisdn: String?): Boolean {
        if (msisdn.isNullOrEmpty()) return false

        val msisdnClean = UtilFormatMsisdn.clearFormatting(msisdn, true)
        contacts?.let { contactList ->
            contactList.forEach { spContact ->
                spContact.phoneRcsCapableMap.forEach { (phoneRu, isCapable) ->
                    if (phoneRu == msisdnClean) return isCapable
                }
            }
        }
        return false
    }

    fun checkCapabilitiesByMsisdn(
        msisdn: String,
        timeout: Long?,
        callback: ITaskResult<Boolean>
    ) {
        // Runs on its own scope, so it is not cancelled with job.
        CoroutineScope(Dispatchers.Default).launch {
            checkCapabilitiesByMsisdnFlow(msisdn, callback, timeout)
        }
    }

    /**
     * A null number is ignored; others are cleaned before the update.
     */
    fun updateContactCapabilityByMsisdn(msisdn: String?, isRcsCapable: Boolean) {
        msisdn?.let {
            val cleanMsisdn = UtilFormatMsisdn.clearFormatting(it, true)
            updateMsisdnCapability(cleanMsisdn, isRcsCapable)
        }
    }

    fun onWorkerScheduleReceived() {
        CoroutineScope(Dispatchers.Default).launch {
            runOnWorkerScheduleReceived()
        }
    }

    /**
     * Replacing job cancels any scan or update still running through scope before this update
     * starts.
     */
    internal fun updateMsisdnCapability(msisdn: String, isCapable: Boolean) {
        UtilsLog.d(TAG,"updateMsisdnCapability msisdn: $msisdn isCapable: $isCapable")
        job.cancel()
        job = Job()
        scope.launch {
            runUpdateMsisdnCapability(msisdn, isCapable)
        }
    }

    internal fun onBecameCapableAction(msisdn: String) {
        UtilsLog.d(TAG,"Msisdn $msisdn became capable!")
        // Nothing is recorded or shown when no chat exists for the number.
        HelperChat.getChatIdByMsisdn(msisdn) { chatId ->
            if (chatId != null) {
                val contactData = ContactManager.findByMsisdn(msisdn)
                // Falls back to the formatted number when the contact is not in the address book.
                val name = if (contactData != null) {
                    ContactManager.getDisplayName(contactData)
                } else UtilsFormatMsisdn.formatFullMsisdn(msisdn)

                val messageText = App.context
                    .resources
                    .getString(R.string.became_rcs_capable_notification_text, name)

                val timestamp = UtilDate.getTimestampByCurrentTimezone(App.context)
                val notifyMessage = Message
                    .createNotifyMessage(
                        chatId,
                        messageText,
                        timestamp,
                        RcsDeliveryStatusEnum.DELIVERED
                    )
                // The chat message is stored before the system notification is posted on the UI
                // thread.
                MessengerRepository.get().addMessage(notifyMessage)
                showNotification(msisdn, chatId)
            }
        }
    }

    private fun showNotification(msisdn: String, chatId: Long) {
        runOnUiThread { ShowNotificationAction(msisdn, chatId)() }
    }

    /**
     * Rebuilds the list from the address book and, for each entry equal to a cached one, carries
     * over the cached capability map, timestamp and flag so already checked numbers are not reset.
     * Persists only when the list differs; an unloaded cache yields a fresh list with nothing
     * copied.
     */
    internal fun reinitContactBook() {
        val spContactsList: List<SpContactData> = formatContacts(ContactManager.getContacts())
        if (contacts != spContactsList) {
            spContactsList.forEach { spContactData ->
                contacts?.firstOrNull { spContactData == it }?.let {
                    spContactData.phoneRcsCapableMap = it.phoneRcsCapableMap
                    spContactData.lastUpdateTimestamp = it.lastUpdateTimestamp
                    spContactData.isCheckBecameCapableAction = it.isCheckBecameCapableAction
                }
            }

            contacts = spContactsList
            saveSp()
        }
    }

    suspend fun checkOrInitContactCapabilityList() {
        if (contacts == null && isCanUseCapabilities) initSpContactBook()
    }

    private suspend fun getContactsWithCapabilitiesFromEndpoint(contactsList: List<SpContactData>): List<SpContactData> =
        withContext(Dispatchers.Default) {
            contactsWithCapabilitiesFromEndpoint(contactsList)
        }

    /**
     * Suspends until the API callback resumes the continuation. Without an instance id or our
     * number it returns at once with isSuccess false, which callers can tell apart from a
     * completed check that found no RCS support.
     */
    internal suspend fun checkCapabilitiesByMsisdnSuspend(
        msisdn: String,
        timeout: Long? = null
    ): CapabilitiesResult =
        suspendCancellableCoroutine { continuation ->
            getInstanceId()?.let { instanceId ->
                ourMsisdn?.let {
                    ControllerApi.sendRcsCapableRequest(
                        instanceId,
                        it,
                        msisdn,
                        timeout,
                        CheckCapabilitiesByMsisdnSuspendCallback(continuation)
                    )
                } ?: continuation.resume(CapabilitiesResult(false, false))
            } ?: continuation.resume(CapabilitiesResult(false, false))
        }

    /**
     * The fallback path above produces both values false.
     */
    class CapabilitiesResult(
        val isSuccess: Boolean,
        val isRcsCapable: Boolean
    )

    /**
     * Проверяет, может ли абонент [to] принимать RCS сообщения, и возвращает результат через [hasCapabilitiesCallback]
     *
     * @param from От кого проверяем
     * @param to С кем проверяем (номер контакта)
     * @param hasCapabilitiesCallback Функция обратного вызова с результатом проверки
     */
    fun checkCapabilities(
        from: String,
        to: String,
        hasCapabilitiesCallback: ru.zenbeno.lib_async.interfaces.ITaskResult<Boolean>
    ) {
        /**
         * The number passed as from must resolve to an instance id; the !! below throws otherwise.
         */
        val ourInstanceId = from.getOurInstanceId()
        ControllerApi.sendRcsCapabilitiesRequest(
            ourInstanceId!!,
            from,
            to,
            null,
            true,
            CheckCapabilitiesCallback(hasCapabilitiesCallback)
        )
    }

    private fun scheduleWorkManager() {
        val context = App.context
        if (context == null) {
            UtilsLog.d(TAG, "scheduleWorkManager fail: context == null")
        } else {
            // A 5-minute flex interval lets the worker run within the last five minutes of each
            // period.
            val myWorkRequest: PeriodicWorkRequest =
                PeriodicWorkRequest
                    .Builder(
                        CapabilitiesWorker::class.java,
                        WORKER_INTERVAL, TimeUnit.MILLISECONDS,
                        5, TimeUnit.MINUTES
                    ).build()
            // KEEP leaves an already enqueued worker of this name, with its existing period, in
            // place, so repeated init calls do not reschedule it.
            WorkManager
                .getInstance(context)
                .enqueueUniquePeriodicWork(
                    "capabilities_worker",
                    ExistingPeriodicWorkPolicy.KEEP, myWorkRequest
                )
            UtilsLog.d(TAG, "scheduleWorkManager success")
        }
    }

    /**
     * Any failure removes the stored field, so isSpFieldExists reports false and the next
     * initSpContactBook attempts the full build again.
     */
    private suspend fun createSpField() {
        try {
            val contactsList: List<ContactData> = ContactManager.getContacts()
            val spContactsList: List<SpContactData> = formatContacts(contactsList)
            val contactsWithCapabilities = getContactsWithCapabilitiesFromEndpoint(spContactsList)
            val myType = object : TypeToken<List<SpContactData>>() {}.type
            val jsonString =
                gson.toJson(contactsWithCapabilities, myType)
            HelperSp.getSpSection(SECTION_SP_CONTACTS_RCS_CAPABLE).saveString(CONTACTS_RCS_CAPABLE, jsonString)
        } catch (e: Exception) {
            UtilsLog.e(TAG, "ERROR: createSpField e: $e")
            deleteSpField()
        }
    }

    private fun deleteSpField() {
        HelperSp.getSpSection(SECTION_SP_CONTACTS_RCS_CAPABLE).remove(CONTACTS_RCS_CAPABLE)
    }

    /**
     * A missing key and an empty stored value both count as absent.
     */
    private fun isSpFieldExists(): Boolean {
        return !HelperSp.getSpSection(SECTION_SP_CONTACTS_RCS_CAPABLE).sp
            .getString(CONTACTS_RCS_CAPABLE, "").isNullOrEmpty()
    }

    internal fun saveSp() {
        val myType = object : TypeToken<List<SpContactData>>() {}.type
        // Writes the whole current list; call after any in-place change to cached entries so it
        // survives a restart.
        val jsonString = gson.toJson(contacts, myType)
        HelperSp.getSpSection(SECTION_SP_CONTACTS_RCS_CAPABLE).saveString(CONTACTS_RCS_CAPABLE, jsonString)
    }

    /**
     * Keeps the input order, one entry per address-book contact.
     */
    private fun formatContacts(contacts: List<ContactData>): List<SpContactData> {
        val spContacts = mutableListOf<SpContactData>()
        contacts.forEach {
            val spContactData = SpContactData.createSpContactData(it)
            spContacts.add(spContactData)
        }

        return spContacts
    }

    internal fun formatMsisdn(msisdn: String): String {
        val cleanMsisdn = UtilsFormatMsisdn.clearFormatting(msisdn, true)
        return UtilsFormatMsisdn.replaceStartCodeNumberDigit(cleanMsisdn)
    }

    /**
     * A zero timestamp marks a contact never checked. Otherwise it expires once its age exceeds
     * SCAN_INTERVAL: with the 86,400,000 ms default and an update at T, T + 86,400,000 is still
     * valid and T + 86,400,001 is expired.
     */
    internal fun SpContactData.isCapabilitiesExpired(): Boolean =
        if (lastUpdateTimestamp == 0L) {
            UtilsLog.d(TAG, "Contact with msisdn's list: ${phoneRcsCapableMap.keys} expired")
            true
        } else if (System.currentTimeMillis() - lastUpdateTimestamp > SCAN_INTERVAL) {
            UtilsLog.d(TAG, "Contact with msisdn's list: ${phoneRcsCapableMap.keys} expired")
            true
        } else {
            // The next scan time is logged only for contacts that are still valid.
            val date = Date(lastUpdateTimestamp + SCAN_INTERVAL)
            UtilsLog.d(
                TAG,
                "Contact with msisdn's list: ${phoneRcsCapableMap.keys} will be scanned on: ${sdf.format(
                    date
                )} "
            )
            false
        }

    /**
     * True only for a contact that was checked before, has the flag set and is now capable.
     */
    internal fun SpContactData.contactWasCapable(isCapable: Boolean): Boolean =
        isCheckBecameCapableAction
                && lastUpdateTimestamp != 0L
                && isCapable

    /**
     * Detects a transition from not capable to capable: for example cached false and updated true
     * gives true, while a null cache value (never known) gives false, as does a contact whose
     * timestamp is still zero.
     */
    internal fun SpContactData.isContactBecameCapable(
        cacheRcsCapability: Boolean?,
        updatedRcsCapability: Boolean
    ): Boolean =
        isCheckBecameCapableAction
                && lastUpdateTimestamp != 0L
                && cacheRcsCapability == false
                && updatedRcsCapability
}
