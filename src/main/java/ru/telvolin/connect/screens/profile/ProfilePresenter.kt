/*
 * Runs a profile screen: it shows the active account's name, number, call indicator and balance, a
 * call-record count, and a chooser listing the master profile and its slaves, and it opens
 * settings, payment and account screens. onViewReady runs init() and then registers one shared
 * balance callback for the master and each slave. Balance events for the current profile refresh
 * the payment block and rebuild the chooser. Switching accounts goes through
 * ControllerAuth.changeProfile, followed by init(). onDestroy removes the per-number profile
 * listeners and the balance subscriptions that were registered earlier.
 */
package ru.telvolin.connect.screens.profile

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import ru.tormevex.navigation.Navigation
import ru.tormevex.utils.device.UtilDeviceNetwork
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.telvolin.connect.application.AppConfig
import ru.telvolin.connect.auth.AuthCallback
import ru.telvolin.connect.auth.Data.AuthProfile
import ru.telvolin.connect.balance.Balance
import ru.telvolin.connect.balance.ControllerBalance
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.logic.controllers.ControllerSettings
import ru.telvolin.connect.screens.BaseMvpPresenter
import ru.telvolin.connect.screens.accountweb.AccountWebFragment
import ru.telvolin.connect.screens.callsettings.ScreenCallsSettings
import ru.telvolin.connect.screens.paymentweb.PaymentWebFragment
import ru.telvolin.connect.screens.records.RecordsFragment
import ru.telvolin.connect.screens.settings.SettingsFragment
import ru.telvolin.connect.screens.settings_message.ScreenSettingsMessage
import ru.telvolin.connect.screens.virt.ScreenPromo
import ru.telvolin.connect.utils.EventHolder
import ru.telvolin.connect.utils.ProfileHelper
import ru.telvolin.connect.utils.convertToPaymentLastRefreshFormat
import ru.telvolin.connect.utils.featuretoggle.FeatureToggle
import ru.telvolin.connect.utils.record.RecordInfoHelper

class ProfilePresenter(val view: ProfileView) : BaseMvpPresenter<ProfileProvider>() {

    /**
     * Текущий активный профиль
     */
    private var currentProfile: AuthProfile? = null

    /**
     * Resolved on first use, which is onPayClick, not when the presenter is constructed.
     */
    private val eventHolder : EventHolder by lazy {
        provider.eventHolder
    }

    /**
     * Текущий авторизованый профиль
     */
    private var masterProfile = getMasterProfile()

    /**
     * Аккаунты для блока выбора
     */
    private val accounts = mutableListOf<ProfileChooseAccountAdapter.AccountData>()

    /**
     * Список уведомлений
     */
    private var notificationsList = mapOf<String, Int>()

    /**
     * Слушатель баланса
     */
    private var balanceSubscriber: ((String, Balance?) -> Unit)? = null

    /**
     * Номера, для которых зарегистрирован слушатель профиля
     */
    private val registeredMsisdns = mutableSetOf<String>()

    /**
     * Asks ControllerAuth on every call instead of using the cached field, so callers see the
     * master as it is now.
     */
    private fun getMasterProfile(): AuthProfile? {
        return ControllerAuth.getMasterProfile()
    }


    /**
     * Returns the master when its msisdn equals the active msisdn. Otherwise it returns the
     * master's slave with that msisdn. Returns null when there is no active msisdn, no master or
     * no matching slave.
     */
    private fun initCurrentProfile(): AuthProfile? {
        return if (getMasterProfile()?.msisdn == ControllerAuth.getMsisdn()) {
            getMasterProfile()
        } else {
            ControllerAuth.getMsisdn()?.let { getMasterProfile()?.getSlaveByMsisdn(it) }
        }
    }

    override fun onViewReady() {
        super.onViewReady()

        // If the microphone or phone permission is missing, or the overlay window is still needed,
        // incoming calls are turned off for every number. This happens before init() reads the
        // call settings for the indicator.
        if (!provider.permissionsProvider.hasMicrophonePermission
            || !provider.permissionsProvider.hasPhonePermission
            || provider.permissionsProvider.isWindowOnTopNeeded) {
            // Нет полных всех разрешений, необходимых для дальнейшей работы.
            ControllerSettings.setIncomingAll(false)
        }

        // init() must run first: it sets currentProfile, and the balance callback compares
        // incoming ids against it.
        init()

        initSubscribers()
    }

    override fun onResume() {
        super.onResume()

        // Re-reads the active account and toggles on every resume.
        init()
    }

    /**
     * Passed to hidePaymentBlock as true only on the first hide. After the first init() it is
     * false whichever branch ran.
     */
    private var firstShow = true

    private fun init() {

        when (FeatureToggle.getStatus(FeatureToggle.Feature.BALANCE)) {
            FeatureToggle.Status.ENABLED -> {
                firstShow = false
                view.initPaymentBlock()
            }
            else -> {
                view.hidePaymentBlock(firstShow)
                if (firstShow) {
                    firstShow = false
                }
            }
        }

        // Recomputed on each call because the active account may have changed since the last
        // init().
        currentProfile = initCurrentProfile()

        currentProfile?.let { currentProfile ->
            val name = currentProfile.getName()
            val number = currentProfile.getMsisdnFormatted()

            view.enableVirtualNumbers(AppConfig.Featuers.isEnableVirtualNumber())

            // The indicator and the listener are set up only when the profile has a clear msisdn.
            currentProfile.getMsisdnClear()?.let { msisdn ->
                val status = getIndicator(msisdn)
                view.showCallEnableIndicator(status)

                registeredMsisdns.add(msisdn)
                // The listener captures this call's number and name. It updates the header only
                // while that number still matches the current profile, so a listener from an
                // earlier account does not overwrite the view after a switch. The alias falls back
                // to the captured name, and the avatar may be null.
                ProfileHelper.regAccountChangeListener(msisdn) { profile ->

                    if (UtilFormatMsisdn.clearFormatting(number, true) == this@ProfilePresenter.currentProfile?.getMsisdnClear()) {

                        val nameL = profile?.alias ?: name
                        val avatar = profile?.avatar

                        view.showCurrentAccountInfo(nameL, number, avatar)
                    }
                }
            }
        }

        val master = ControllerAuth.getMasterProfile()
        // The exit button is hidden only when a master exists and it is the current profile.
        view.hideExitButton(master != null && master == currentProfile)

        // When recording is enabled or not activated, records with a positive duration are counted
        // on the io scheduler and the size is delivered on the main thread. The subscription is
        // disposed together with the presenter. Any other status hides the records block.
        when (FeatureToggle.getStatus(FeatureToggle.Feature.CALL_RECORDING)) {
            FeatureToggle.Status.ENABLED, FeatureToggle.Status.NOT_ACTIVATED -> {

                val disposable = RecordInfoHelper.getAll()
                    .filter {
                        it.duration > 0
                    }
                    .toList()
                    .map {
                        it.size
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ size ->
                        view.setRecordsCount(size)
                    }, {
                        it.printStackTrace()
                    })

                disposeWhenDestroy(disposable)
            }
            else -> {
                view.hideRecords()
            }
        }

        // Only requests a refresh. The new balance reaches the view later through
        // balanceSubscriber.
        currentProfile?.run {

            if (FeatureToggle.getStatus(FeatureToggle.Feature.BALANCE) == FeatureToggle.Status.ENABLED) {
                ControllerBalance.update(instance_id)
            }
        }

        view.showMessageSettings()
    }


    /**
     * Subscribes the master and the slaves present at this moment. All of them share the same
     * callback.
     */
    private fun initSubscribers() {
        getMasterProfile()?.let {
            subscribeToBalance(it.instance_id)
        }
        getMasterProfile()?.getSlaves()?.forEach { profile ->
            subscribeToBalance(profile.instance_id)
        }
    }

    private fun subscribeToBalance(instanceId: String) {
        // The lambda is created once and reused, so onDestroy can unsubscribe with the same
        // reference. Events for other instance ids are ignored. For the current profile it shows
        // the balance (only if the feature is enabled) and rebuilds the chooser.
        if (balanceSubscriber == null) balanceSubscriber = { id, balance ->
            if (id == currentProfile?.instance_id) {
                if (FeatureToggle.getStatus(FeatureToggle.Feature.BALANCE) == FeatureToggle.Status.ENABLED) {
                    showBalance(balance)
                }
                initChooseAccountBlock()
            }
        }
        ControllerBalance.subscribe(instanceId, balanceSubscriber!!)
    }

    /**
     * Pager position reported by the view, restored after each chooser rebuild.
     */
    private var currentAccountInPager = 0

    /**
     * Puts the master first, then the slaves. Both the filter here and addToAccountsList skip the
     * current msisdn. Example: master A, slaves B and C, current B gives [A, C].
     */
    private fun initChooseAccountBlock() {
        accounts.clear()

        getMasterProfile()?.let {
            addToAccountsList(it)
        }

        getMasterProfile()?.getSlaves()?.filter { profile ->
            profile.msisdn != currentProfile?.msisdn
        }?.forEach { profile ->
            addToAccountsList(profile)
        }

        view.initAccountChooseBlock(accounts)
        view.scrollToPosition(currentAccountInPager, false)
    }

    private fun addToAccountsList(account: AuthProfile) {
        // A profile without an msisdn is not added.
        account.msisdn?.let { msisdn ->
            if (msisdn != currentProfile?.msisdn) {

                val profile = ProfileHelper.profileData[msisdn]
                var balance: String? = null

                // Uses the per-user toggle. balance stays null when the toggle is off or no cached
                // balance exists.
                if (FeatureToggle.getStatusForUser(msisdn, FeatureToggle.Feature.BALANCE) == FeatureToggle.Status.ENABLED) {
                    ControllerBalance.getBalance(account.instance_id)?.let {
                        balance = it.value.toString()
                    }
                }

                accounts.add(
                    ProfileChooseAccountAdapter.AccountData(
                        profile?.alias ?: account.getName(),
                        UtilFormatMsisdn.formatFullMsisdn(msisdn),
                        balance = balance,
                        avatar = ProfileHelper.profileData[msisdn]?.avatar,
                        notifications = notificationsList[msisdn] ?: 0,
                        indicator = getIndicator(msisdn),
                        connectionError = account.isError(),
                        isPending = account.isPendign(),
                        instanceId = account.instance_id,
                        isVirtNumber = account.isVirtual()
                    )
                )
            }
        }
    }

    /**
     * Получение уведомлений
     * Переинициализация списка аккаунтов для счечтика
     */
    fun onAccountsNotificationsCountChange(notifications: Map<String, Int>) {
        // Keyed by msisdn. Numbers missing from the map show 0 notifications.
        notificationsList = notifications
        initChooseAccountBlock()
    }

    fun onCallSettingsClick() {
        showScreen(ScreenCallsSettings())
    }

    fun onMessageSettingsClick() {
        showScreen(ScreenSettingsMessage())
    }

    /**
     * Does nothing without a master or while the master is pending. Otherwise it shows the exit
     * dialog for the master, a detach dialog naming the master's number for a virtual profile, or
     * a generic detach dialog for any other profile.
     */
    fun onExit() {

        val master = getMasterProfile()

        if (master != null && !master.isPendign()) {
            if (currentProfile == getMasterProfile()) {
                view.showExitDialog()
            } else if (currentProfile?.isVirtual() == true) {
                view.showExcludeDialog("Связь виртуального номера с вашим основным номером ${UtilFormatMsisdn.formatFullMsisdn(master.msisdn)} будет разорвана.\n\nВы всё ещё сможете пользоваться виртуальным номером и заходить с помощью Email.")
            } else {
                view.showExcludeDialog("При отвязке звонки и сообщения пропадут")
            }
        }
    }

    fun onExitConfirm() {
        // Logs out the current profile. Cancel pops one screen and completion pops two.
        currentProfile?.let { curentProfile ->

            ControllerAuth.logout(curentProfile.instance_id, object : AuthCallback {
                override fun cancel() {
                    Navigation.backScreen()
                }

                override fun complete() {
                    Navigation.backScreen()
                    Navigation.backScreen()
                }
            })
        }
    }

    fun onVirtualDetails() {
        showScreen(ScreenPromo())
    }

    fun onAccountClick() {
        showScreen(AccountWebFragment.getInstance())
    }

    fun onSettingsClick() {
        showScreen(SettingsFragment.getInstance())
    }

    fun onRecordsClick() {
        showScreen(RecordsFragment.getInstance())
    }

    fun onAccountChange() {

        // init() runs first so that currentProfile is fresh. Then the index of the last account
        // whose cleared number equals the current msisdn is found, defaulting to 0.
        init()

        currentProfile?.let { txtProfile ->
            var position = 0
            accounts.forEachIndexed { index, accountData ->
                if (UtilFormatMsisdn.clearFormatting(accountData.number, true) == txtProfile.getMsisdnClear()) {
                    position = index
                }
            }

            view.scrollToPosition(position, true)
        }
        view.refreshBadges()
    }

    fun onAccountSelected(instanceId: String) {
        // Despite the local name, this is the selected profile. An errored profile only opens the
        // error dialog and does not switch. Otherwise the switch happens, then the header, chooser
        // and badges are refreshed.
        val master = ControllerAuth.getProfile(instanceId)

        view.hideExitButton(master != null && master == getMasterProfile())

        master?.let {
            if (it.isError()) {
                view.showAccountSwitchErrorDialog(it)
            } else {
                ControllerAuth.changeProfile(instanceId)

                init()
                initChooseAccountBlock()
                view.refreshBadges()
            }
        }
    }

    fun currentAccountInPagerChange(position: Int) {
        // Only stored here, used on the next initChooseAccountBlock.
        currentAccountInPager = position
    }

    override fun onDestroy() {
        // Removes the listeners registered in init() for every number.
        registeredMsisdns.forEach {
            // Удаляем прослушку изменений профиля
            ProfileHelper.removeListener(it)
        }

        // Unsubscribes the same callback reference from the master and each current slave. Nothing
        // happens if no subscription was made.
        balanceSubscriber?.let { subscriber ->
            getMasterProfile()?.let {
                unsubscribeBalance(it.instance_id, subscriber)
            }

            getMasterProfile()?.getSlaves()?.forEach { profile ->
                unsubscribeBalance(profile.instance_id, subscriber)
            }
        }

        super.onDestroy()
    }

    private fun unsubscribeBalance(id: String, subscriber: ((String, Balance?) -> Unit)) {
        ControllerBalance.unsubscribe(id, subscriber)
    }

    /**
     * Функция определения статуса включения звонков для профиля по номеру
     */
    private fun getIndicator(msisdn: String): ProfileView.CallEnableIndicator {
        // Incoming calls off gives DISABLE. Calls on with Wi-Fi only gives WIFI. Calls on without
        // that restriction give ENABLE.
        return if (ControllerSettings.isIncomingByMsisdn(msisdn)) {
            if (ControllerSettings.isWiFiOnlyByMsisdn(msisdn)) {
                ProfileView.CallEnableIndicator.WIFI
            } else {
                ProfileView.CallEnableIndicator.ENABLE
            }
        } else {
            ProfileView.CallEnableIndicator.DISABLE
        }
    }

    /**
     * обработка нажатия для обновления данных о балансе
     */
    fun onPaymentRefresh() {
        println("refresh")
        // When offline, the balance is collapsed and a toast is shown instead of requesting an
        // update.
        if (UtilDeviceNetwork.isConnected()) {
            currentProfile?.run {
                ControllerBalance.update(instance_id)
            }
        } else {
            view.collapseBalance()
            view.showToast("Сервис временно недоступен")
        }
    }

    fun onPayClick() {
        if (UtilDeviceNetwork.isConnected()) {
            // The same path is passed to the payment screen and to the event log.
            showScreen(PaymentWebFragment.getInstance("/profile"))
            eventHolder.balancePopolnit("/profile")
        } else {
            view.showToast("Сервис временно недоступен")
        }
    }

    /**
     * отображения данных о балансе
     */
    private fun showBalance(balance: Balance?) {
        // Example: a value of 123.45 gives beforePrice "123" and, from the text after the dot,
        // afterPrice "45". A value printed without a dot gives afterPrice "0".
        var beforePrice: String = balance?.value?.toInt()?.toString() ?: ""
        var afterPrice: String = ""
        val value = balance?.value.toString()

        if (value.isNotEmpty()) {
            afterPrice = if (value.contains(".")) {
                value.substring(value.indexOf(".") + 1)
            } else {
                "0"
            }

        }

        // Uses the balance's own timestamp when a balance exists, otherwise the current time.
        var dateTime = if (balance != null) {
            convertToPaymentLastRefreshFormat(balance.timestamp)
        } else {
            convertToPaymentLastRefreshFormat(Calendar.getInstance().timeInMillis)
        }



        view.collapseBalance()
        // The last argument tells the view that no balance data is available.
        view.showPaymentData(
            dateTime,
            beforePrice,
            afterPrice,
            balance == null
        )
    }

}
