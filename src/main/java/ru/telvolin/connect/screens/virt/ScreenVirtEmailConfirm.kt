/*
 * Lets the user confirm an email address by typing a four-digit code, and also watches the server
 * for a confirmed email. A one-second interval timer polls virtualUserGetEmail, and typing a full
 * code sends virtualUserConfirmEmail. Either success runs updateEmailInfo, which stops polling,
 * refreshes data, posts a fragment result and goes back. The volatile flags wait, isEmailConfirmed
 * and requestsSended are shared between UI callbacks and API callbacks: wait drops responses after
 * leaving, isEmailConfirmed lets only the first success through, and requestsSended limits code
 * attempts. The timer starts in init, stops in onStop and restarts in onStart, while the order
 * helpers route a reserved order to contract screens or back to contacts.
 */
package ru.telvolin.connect.screens.virt

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import ru.tormevex.navigation.Navigation
import ru.tormevex.navigation.ScreenShowMode
import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx
import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.zenbeno.lib_async.tasks.TasksDisposer
import ru.zenbeno.lib_async.timer.Timer
import ru.zenbeno.lib_utils.display.UtilsKeyboard
import ru.telvolin.connect.R
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualConfirmEmailResponse
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetEmailResponse
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetOrdersListResponse
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetTariffResponse
import ru.telvolin.connect.backend.Data.virt.ApiVirtualCategory
import ru.telvolin.connect.backend.Data.virt.ApiVirtualRegion
import ru.telvolin.connect.backend.Data.virt.ErrorCode
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualCancelOrderResponse
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualStartOrderResponse
import ru.telvolin.connect.blocks.BlockTextInput
import ru.telvolin.connect.blocks.BlockVirtualProgressLoader
import ru.telvolin.connect.dialogfragments.deletereservsure.DeleteReserveSureDialog
import ru.telvolin.connect.dialogs.DialogNumberAlreadyReserved
import ru.telvolin.connect.extensions.setVisible
import ru.telvolin.connect.firebase.Event
import ru.telvolin.connect.helpers.chats.NavigationChatDesignPicker
import ru.telvolin.connect.logic.controllers.ControllerApi
import ru.telvolin.connect.screens.ABaseScreen

class ScreenVirtEmailConfirm : ABaseScreen() {

    /**
     * Set only by newInstance and read when a full code is typed; if the fragment is created
     * another way, typing the fourth digit throws UninitializedPropertyAccessException.
     */
    lateinit var codeRequestId: String

    private val CONFIRM_CODE_LENGTH = 4
    /**
     * Attempt cap: after the 1st and 2nd full codes the field stays usable, but the 3rd makes
     * requestsSended 3, and 3 >= 3 disables the field for good.
     */
    private val CONFIRM_REQUESTS_LIMIT = 3

    /**
     * Null means no polling timer is running; cancelEmailTimer resets it to null so onStart can
     * tell that it must restart polling.
     */
    var getEmailDisposer: TasksDisposer? = null

    /**
     * Once true, later confirm or poll successes are ignored; updateEmailInfo sets it back to
     * false if its refresh chain fails.
     */
    @Volatile
    private var isEmailConfirmed: Boolean = false

    @Volatile
    private var requestsSended: Int = 0

    /**
     * Gate for server callbacks: it is true while the screen wants answers, and both back paths
     * clear it so late responses neither show toasts nor trigger navigation.
     */
    @Volatile
    private var wait: Boolean = false

    lateinit var codeTextInput: BlockTextInput
    lateinit var virtualBlockProgressLoader: BlockVirtualProgressLoader

    private lateinit var dialogNumberAlredyReserved: DialogNumberAlreadyReserved

    /**
     * wait is set before the timer starts because getEmailInfo returns at once while wait is
     * false.
     */
    override fun init() {
        initNavBar()
        initBlockProgressLoader()
        initBlockTextInput()
        wait = true
        initGetEmailTimer()
    }

    private fun initBlockTextInput() {
        this.codeTextInput = BlockTextInput(view, { this.clearError() })
        this.codeTextInput.maxLengthOfInput = CONFIRM_CODE_LENGTH
        this.codeTextInput.editText.addTextChangedListener(object  : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Runs on every edit that leaves exactly four characters, so deleting a digit and
            // retyping it counts as another attempt; maxLengthOfInput keeps the length from going
            // past four.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.length == CONFIRM_CODE_LENGTH) {
                    // The counter goes up before the request is sent, so even a failed request
                    // uses one of the three attempts.
                    requestsSended += 1
                    if (requestsSended >= CONFIRM_REQUESTS_LIMIT) {
                        codeTextInput.editText.isEnabled = false
                    }
                    val text = codeTextInput.text
                    UtilsKeyboard.hide(activity)
                    codeTextInput.editText.clearFocus()
                    // codeTextInput's spinner is turned off later by showLoading(false) on
                    // failure; on success the screen leaves instead.
                    codeTextInput.showLoading((true))
                    confirmEmail(text, codeRequestId)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    private fun initBlockProgressLoader() {
        val block = view.findViewById<View>(R.id.virtual_legal_person_loading_view)
        virtualBlockProgressLoader = BlockVirtualProgressLoader(block)
    }

    /**
     * Clears wait before the system back runs, so any response still in flight is dropped.
     */
    override fun onActivityBack(): Boolean {
        wait = false
        return super.onActivityBack()
    }

    /**
     * Restarts polling only when onStop has cleared the disposer and no confirmation has happened
     * yet.
     */
    override fun onStart() {
        super.onStart()
        if (getEmailDisposer == null && !isEmailConfirmed) {
            initGetEmailTimer()
        }
    }

    override fun onStop() {
        super.onStop()
        cancelEmailTimer()
    }

    /**
     * An existing disposer is reused, so one cancelTasks call stops every interval registered with
     * it.
     */
    private fun initGetEmailTimer() {
        if (getEmailDisposer == null) {
            getEmailDisposer = TasksDisposer()
        }
        // Fires every 1000 ms on the timer's thread; getEmailInfo is moved to the UI thread
        // because its callbacks touch views and the wait flag.
        Timer.setIntervalTimer(1000, getEmailDisposer) {
            runOnUiThread { this.getEmailInfo() }
        }
    }

    private fun cancelEmailTimer() {
        if (getEmailDisposer != null) {
            getEmailDisposer?.cancelTasks()
            getEmailDisposer = null
        }
    }

    private fun initNavBar() {
        // Clears wait before leaving so that poll or confirm responses that arrive afterwards are
        // ignored.
        view.findViewById<ImageView>(R.id.back).setOnClickListener(View.OnClickListener { v: View? ->
            wait = false
            Event.vnClickBack(requireContext())
            backScreen()
        })
    }

    private fun clearError(): BlockTextInput.ShowAnimation {
        return BlockTextInput.ShowAnimation(false, true)
    }

    /**
     * Process-wide holder that showOrder(order) reads; its lateinit fields throw if they are read
     * before being set, and msisdn starts as an empty string.
     */
    object ScreenVirtContractData {
        lateinit var category: ApiVirtualCategory

        lateinit var region: ApiVirtualRegion

        lateinit var reserveNumber: String

        lateinit var tariff: ApiDataVirtualGetTariffResponse

        var msisdn: String = ""
    }

    private fun confirmEmail(code: String, codeRequestId: String) {
        this.wait = true

        ControllerApi.virtualUserConfirmEmail(code, codeRequestId, object : ITaskResultEx<ApiDataVirtualConfirmEmailResponse?> {
            override fun result(result: ApiDataVirtualConfirmEmailResponse?) {
                // A non-null result counts as success even if the polling timer has not yet seen
                // the email; a null result only hides the loader and shows a generic error.
                if (wait && !isEmailConfirmed) {
                    if (result != null) {
                        runOnUiThread {
                            updateEmailInfo()
                        }

                    } else {
                        runOnUiThread {
                            showLoading(false)
                            toast(getString(R.string.error_unavailable))
                        }
                    }
                }
            }

            // An empty or null error code means a transport or server failure and shows a toast;
            // any other code is treated as a wrong code and animates the input error. This branch
            // does not check isEmailConfirmed.
            override fun error(code: String?, text: String?) {
                if (wait) {
                    runOnUiThread {
                        showLoading(false)
                        if (code.isNullOrEmpty()) {
                            toast(getString(R.string.error_unavailable))
                        } else {
                            codeTextInput.showError(BlockTextInput.ShowAnimation(true, true))
                        }
                    }
                }
            }
        })
    }

    /**
     * Poll step: failures are ignored and the next tick tries again, and success needs a non-null
     * email in the result.
     */
    private fun getEmailInfo() {
        if (!wait) return

        ControllerApi.virtualUserGetEmail(object : ITaskResultEx<ApiDataVirtualGetEmailResponse?> {
            override fun result(result: ApiDataVirtualGetEmailResponse?) {
                if (wait && !isEmailConfirmed && result?.email != null) {
                    runOnUiThread {
                        updateEmailInfo()
                    }
                }
            }

            override fun error(code: String?, text: String?) {
            }
        })
    }

    private fun updateEmailInfo() {
        // The flag is set and the timer cancelled before the async chain, so ticks and confirm
        // results that arrive while it runs find isEmailConfirmed true and stop there.
        isEmailConfirmed = true
        cancelEmailTimer()

        // The steps are chained: updateSlaves, then userUpdateInfo, then the fragment result and
        // going back. A failure at either step stops the chain with a toast. isEmailConfirmed
        // is cleared so a code can be entered again; polling restarts only when the screen starts.
        ControllerApi.updateSlaves(object : ITaskCompleteEx {
            override fun complete() {
                ControllerApi.userUpdateInfo(object : ITaskCompleteEx {
                    override fun complete() {
                        runOnUiThread {
                            (activity as AppCompatActivity).supportFragmentManager.setFragmentResult(ScreenVirtOrdersDetails.EMAIL_IS_CONFIRM, Bundle())
                            Navigation.backScreen()
                        }
                    }

                    override fun error(code: String?, text: String?) {
                        runOnUiThread {
                            isEmailConfirmed = false
                            showLoading(false)
                            toast(if (text.isNullOrEmpty()) getString(R.string.error_unavailable) else text)
                        }
                    }
                })
            }

            override fun error(code: String?, text: String?) {
                runOnUiThread {
                    isEmailConfirmed = false
                    showLoading(false)
                    toast(if (text.isNullOrEmpty()) getString(R.string.error_unavailable) else text)
                }
            }
        })
    }

    /**
     * Builds the contract screen only from ScreenVirtContractData, so every lateinit field there
     * has to be set first.
     */
    private fun showOrder(order: ApiDataVirtualStartOrderResponse) {
        val screen: ScreenVirtContract = ScreenVirtContract()
        screen.setRegion(ScreenVirtContractData.region)
        screen.setCategory(ScreenVirtContractData.category)
        screen.setMsisdn(ScreenVirtContractData.msisdn)
        screen.setTariff(ScreenVirtContractData.tariff)
        screen.setOrder(order)
        Navigation.showScreen(screen, ScreenShowMode.REPLACE)
    }

    /**
     * The false branch re-enables input only while attempts remain: after 2 attempts 2 < 3 is true
     * and the field is enabled, after 3 it stays disabled.
     */
    private fun showLoading(isLoading: Boolean, onCancelAnimationFunction: (() -> Unit)? = null) {
        if (isLoading) {
            virtualBlockProgressLoader.setVisible(true)
            virtualBlockProgressLoader.startAnimation(0, 80, 12000)
        } else {
            virtualBlockProgressLoader.setVisible(false)
            onCancelAnimationFunction?.invoke()
            codeTextInput.showLoading(false)
            codeTextInput.editText.isEnabled = requestsSended < CONFIRM_REQUESTS_LIMIT
        }
    }

    /**
     * A non-null list re-enables the input without checking the attempt count and opens the
     * reserve dialog; a null result or an error shows a toast and replaces the whole stack with
     * contacts.
     */
    private fun getOrders() {
        ControllerApi.virtualGetOrdersList(object: ITaskResultEx<ApiDataVirtualGetOrdersListResponse?> {

            override fun result(result: ApiDataVirtualGetOrdersListResponse?) {
                runOnUiThread {
                    if (result != null) {
                        codeTextInput.showLoading(false)
                        codeTextInput.editText.isEnabled = true

                        showUseReserveOrderConfirmDialog(result)
                    } else {
                        Toast.makeText(context, R.string.error_unavailable, Toast.LENGTH_SHORT).show()
                        Navigation.showScreen(NavigationChatDesignPicker.pickContactsScreen(), ScreenShowMode.REPLACE_ALL)
                    }
                }
            }

            override fun error(code: String?, text: String?) {
                runOnUiThread {
                    Toast.makeText(context, R.string.error_unavailable, Toast.LENGTH_SHORT).show()
                    Navigation.showScreen(NavigationChatDesignPicker.pickContactsScreen(), ScreenShowMode.REPLACE_ALL)
                }
            }
        })
    }

    private fun showUseReserveOrderConfirmDialog(result: ApiDataVirtualGetOrdersListResponse) {
        // STARTED continues the contract, SIGNED opens the signed contract, and every other state,
        // an unknown or missing one included, returns to contacts with an error toast.
        when(ErrorCode.fromState(result.state)) {
            ErrorCode.STARTED -> {
                // Kept in a field so that openDialogAreYouSure's callbacks can close this dialog
                // later.
                dialogNumberAlredyReserved = initUseReserveOrderConfirmDialog(result)
                dialogNumberAlredyReserved.onNextButtonAction = {
                    showOrder(result)
                }
                dialogNumberAlredyReserved.show()
            }
            ErrorCode.SIGNED ->  {
                dialogNumberAlredyReserved = initUseReserveOrderConfirmDialog(result)
                dialogNumberAlredyReserved.onNextButtonAction = {
                    showContractSigned(result)
                }
                dialogNumberAlredyReserved.show()
            }
            ErrorCode.NONE -> {
                Toast.makeText(context, R.string.error_unavailable, Toast.LENGTH_SHORT).show()
                Navigation.showScreen(NavigationChatDesignPicker.pickContactsScreen(), ScreenShowMode.REPLACE_ALL)
            }
            else -> {
                Toast.makeText(context, R.string.error_unavailable, Toast.LENGTH_SHORT).show()
                Navigation.showScreen(NavigationChatDesignPicker.pickContactsScreen(), ScreenShowMode.REPLACE_ALL)
            }
        }
    }

    /**
     * Cancelling this dialog opens the "are you sure" dialog with isCancelOnApi true, so choosing
     * delete there also cancels order_id on the server.
     */
    private fun initUseReserveOrderConfirmDialog(result: ApiDataVirtualGetOrdersListResponse): DialogNumberAlreadyReserved {
        return DialogNumberAlreadyReserved(
            requireActivity(),
            result.reserved_msisdn,
            null,
            onCancelAction = { openDialogAreYouSure(true, result.order_id) },
            dialogType = DialogNumberAlreadyReserved.DialogType.INDIVIDUAL_PERSON_TYPE
        )
    }

    /**
     * Builds a region from result.region for both constructor arguments and passes a null tariff;
     * order_id becomes the purchase id.
     */
    private fun showContractSigned(result: ApiDataVirtualGetOrdersListResponse) {
        val screen = ScreenVirtContractSigned()
        screen.setRegion(ApiVirtualRegion(result.region, result.region))
        screen.setCategory(ApiVirtualCategory(result.category, null, null))
        screen.setMsisdn(result.reserved_msisdn)
        screen.setTariff(null)
        screen.setPurchaseId(result.order_id)
        screen.setPaymentInfo(result.payment)
        Navigation.showScreen(screen, ScreenShowMode.REPLACE)
    }

    private fun showOrder(result: ApiDataVirtualGetOrdersListResponse) {
        val screen = ScreenVirtContract()
        screen.setRegion(ApiVirtualRegion(result.region, result.region))
        screen.setCategory(ApiVirtualCategory(result.category, null, null,))
        screen.setMsisdn(result.reserved_msisdn)
        screen.setTariff(null)
        // The !! throws NullPointerException when a STARTED result arrives without an order.
        screen.setOrder(result.order!!)
        Navigation.showScreen(screen, ScreenShowMode.REPLACE)
    }

    /**
     * Вызов диалога "Вы уверены, что хотите сбросить резерв?"
     */
    private fun openDialogAreYouSure(isCancelOnApi: Boolean, order_id: String) {

        val dialog: DeleteReserveSureDialog = DeleteReserveSureDialog.getInstance()

        // On delete, the order is cancelled on the server only when isCancelOnApi is true, but the
        // reserve dialog closes either way; onSave just closes it too.
        dialog.onDelete = {
            if (isCancelOnApi) {
                apiCancelOrder(order_id)
            }
            dialogNumberAlredyReserved.close()
        }

        dialog.onSave = {
            dialogNumberAlredyReserved.close()
        }

        dialog.show(childFragmentManager, DeleteReserveSureDialog.KEY)
    }

    /**
     * Success and failure both replace the whole stack with contacts, and only the failure path
     * adds a toast, so the user always leaves this screen.
     */
    private fun apiCancelOrder(orderId: String) {
        ControllerApi.virtualCancelOrder(orderId, object : ITaskResultEx<ApiDataVirtualCancelOrderResponse?> {
            override fun result(result: ApiDataVirtualCancelOrderResponse?) {
                runOnUiThread {
                    Navigation.showScreen(NavigationChatDesignPicker.pickContactsScreen(), ScreenShowMode.REPLACE_ALL)
                }
            }

            override fun error(code: String?, text: String?) {
                runOnUiThread {
                    Navigation.showScreen(NavigationChatDesignPicker.pickContactsScreen(), ScreenShowMode.REPLACE_ALL)
                    Toast.makeText(context, R.string.error_unavailable, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    override fun getScreenLayoutId(): Int {
        return R.layout.fragment_screen_virt_email_confirm
    }

    /**
     * Resizes the window for the keyboard so the code field stays visible while typing.
     */
    override fun getSoftInputType(): Int {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }

    companion object {
        /**
         * The only path that sets codeRequestId, which confirmEmail needs.
         */
        fun newInstance(codeRequestId: String): ScreenVirtEmailConfirm {
            val fragment = ScreenVirtEmailConfirm()
            fragment.codeRequestId = codeRequestId
            return fragment
        }
    }
}
