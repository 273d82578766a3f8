/*
 * Screen where a virtual-number user types an email, which is checked on every edit against
 * Android's EMAIL_ADDRESS pattern to fade an error label in or out and to style and wire the main
 * button. Submitting sends the email through ControllerApi.virtualUserSetEmail. A response with
 * blockedUntil stores that time in SpController and starts a once-per-second countdown shown on
 * the button; a response with a codeRequestId replaces this screen with the confirmation screen;
 * null, blank or error responses show a toast and go back. The timerStarted flag is the shared
 * state: while it is true, valid input does not enable the button, and init restarts the countdown
 * if the stored time is still in the future.
 */
package ru.telvolin.connect.screens.virt

import android.animation.ValueAnimator
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import ru.tormevex.navigation.Navigation
import ru.tormevex.navigation.ScreenShowMode
import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.zenbeno.lib_utils.display.UtilsKeyboard
import ru.telvolin.connect.R
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualSetEmailResponse
import ru.telvolin.connect.firebase.Event
import ru.telvolin.connect.logic.controllers.ControllerApi
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.theme.ThemeSwitcher
import ru.telvolin.connect.utils.SpController

import theme.ThemedTextView

class ScreenVirtEmailInput : ABaseScreen() {

    /**
     * Preference key holding the block end time in epoch milliseconds, compared against
     * Date().time; written by blockedDetect and read on every countdown step.
     */
    private val BLOCKED_UNTIL = "BLOCKED_UNTIL"
    /**
     * Lazy, so the error label is looked up only when the first fade runs, after init has inflated
     * the view; start() fades alpha from 0 to 1 in 200 ms and reverse() fades it back out.
     */
    private val animator by lazy {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 200L
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            view.findViewById<TextView>(R.id.text_input_error_text_view).alpha = value
        }
        animator
    }
    /**
     * Records whether the error label is faded in, so animateError starts or reverses the animator
     * only when the state changes.
     */
    private var errorIsShow = false
    /**
     * True while a countdown runs; it keeps emailIsValid from enabling the button and ends the
     * loop in startTimer once timerNextStep clears it.
     */
    private var timerStarted = false
    private var timerJob: Job? = null
    private var blockedUntil = -1L

    private val sp by lazy { SpController(requireContext()) }

    override fun init() {
        view.findViewById<ImageView>(R.id.back).setOnClickListener {
            Event.vnClickBack(requireContext())
            backScreen()
        }

        view.findViewById<ImageView>(R.id.text_input_clear_text).setOnClickListener {
            view.findViewById<EditText>(R.id.text_input_edit_text).text.clear()
        }

        view.findViewById<EditText>(R.id.text_input_edit_text).addTextChangedListener(object :
                TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // скрываем крестик если поле пустое
                s?.let {
                    // Blank text hides the clear icon and disables the button. The error label
                    // keeps its previous state.
                    if (it.isBlank()) {
                        disableButton()
                        view.findViewById<ImageView>(R.id.text_input_clear_text).visibility = View.GONE
                    } else {
                        // Non-blank text is revalidated on each change: invalid text shows the
                        // error and disables the button, valid text hides the error and enables
                        // the button unless a countdown is running.
                        if (isValidEmail(it)) emailIsValid() else emailIsInvalid()
                        view.findViewById<ImageView>(R.id.text_input_clear_text).visibility = View.VISIBLE
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
        })

        // resume the countdown while the stored block is still active
        if (getBlockedUntil() > Date().time) {
            // The flag is set before startTimer because the coroutine loop runs only while it is
            // true.
            timerStarted = true
            startTimer()
        }
    }

    /**
     * Installed as the button's click listener by enableButton and removed by disableButton; it
     * moves focus to the clicked view and hides the keyboard before sending the current text.
     */
    val action: (View) -> Unit = {
        Event.clickNextInputEmail(requireContext())
        val email = view.findViewById<EditText>(R.id.text_input_edit_text).text.toString()
        it.requestFocus()
        UtilsKeyboard.hide(activity)
        sendEmail(email)
    }

    fun isValidEmail(target: CharSequence?): Boolean {
        return if (target == null) false else android.util.Patterns.EMAIL_ADDRESS.matcher(target)
            .matches()
    }

    private fun emailIsValid() {
        animateError(false)
        if (!timerStarted) {
            enableButton()
        }
    }

    private fun emailIsInvalid() {
        animateError(true)
        disableButton()
    }

    /**
     * The tag is set before onThemeSwitched is called with the current theme so the button is
     * restyled with the new tag.
     */
    private fun enableButton() {
        (view.findViewById<TextView>(R.id.action_main) as ThemedTextView).let {
            it.tag = it.context.getString(R.string.tag_call_red_button)
            it.onThemeSwitched(ThemeSwitcher.appTheme)
        }

        view.findViewById<TextView>(R.id.action_main).setOnClickListener {
            action(it)
        }
    }

    private fun disableButton() {
        (view.findViewById<TextView>(R.id.action_main) as ThemedTextView).let {
            it.tag = it.context.getString(R.string.tag_call_red_button_disabled)
            it.onThemeSwitched(ThemeSwitcher.appTheme)
        }
        // Clearing the listener, not only the restyle, is what stops action from firing.
        view.findViewById<TextView>(R.id.action_main).setOnClickListener(null)
    }

    /**
     * The loading overlay stays up until a response or error arrives; all UI work in the callbacks
     * is posted through runOnUiThread.
     */
    private fun sendEmail(emailText: String) {
        showLoading(true)

        // Shared failure path for a null result, a result with neither field, and an API error.
        val negativeAction = {
            runOnUiThread {
                showLoading(false)
                toast(getString(R.string.error_unavailable))
                backScreen()
            }
        }

        ControllerApi.virtualUserSetEmail(
            emailText,
            object : ITaskResultEx<ApiDataVirtualSetEmailResponse?> {
                override fun result(result: ApiDataVirtualSetEmailResponse?) {
                    if (result == null) {
                        negativeAction.invoke()
                    } else {
                        runOnUiThread {
                            showLoading(false)
                            // A present blockedUntil takes priority, so codeRequestId is looked at
                            // only when blockedUntil is null.
                            result.blockedUntil?.let {
                                blockedDetect(it)
                            } ?: run {
                                if (result.codeRequestId.isNullOrBlank()) {
                                    negativeAction()
                                } else {
                                    Navigation.showScreen(
                                        ScreenVirtEmailConfirm.newInstance(result.codeRequestId!!),
                                        ScreenShowMode.REPLACE
                                    )
                                }
                            }
                        }
                    }
                }

                override fun error(code: String?, text: String?) {
                    runOnUiThread { negativeAction.invoke() }
                }
            }
        )
    }

    private fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            view.findViewById<RelativeLayout>(R.id.loadingLayout).visibility = View.VISIBLE
        } else {
            view.findViewById<RelativeLayout>(R.id.loadingLayout).visibility = View.GONE
        }
    }

    /**
     * Calls that repeat the current state do nothing, so each keystroke does not restart the fade.
     */
    private fun animateError(show: Boolean) {
        if (show) {
            if (!errorIsShow) {
                errorIsShow = true
                animator.start()
            }
        } else {
            if (errorIsShow) {
                errorIsShow = false
                animator.reverse()
            }
        }
    }

    /**
     * Returns -1 when nothing is stored, which is always in the past, so no block is assumed.
     */
    private fun getBlockedUntil(): Long {
        return sp.getLong(BLOCKED_UNTIL, -1)
    }

    private fun isBlocked(): Boolean {
        val time = sp.getLong(BLOCKED_UNTIL, -1)
        return time != -1L && time > Date().time
    }

    /**
     * The new time is always stored; if a countdown is already running, it picks the time up on
     * its next tick because timerNextStep rereads the preference each time.
     */
    private fun blockedDetect(time: Long) {
        sp.put(BLOCKED_UNTIL, time)
        if (!timerStarted) {
            disableButton()
            timerStarted = true
            startTimer()
        }
    }

    /**
     * Stops the fade and the countdown coroutine so neither keeps touching this screen's views
     * after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        animator.cancel()
        timerJob?.cancel()
    }

    /**
     * The first step runs at once so the remaining time shows without a one-second wait; the
     * coroutine then posts one step per second to the UI thread.
     */
    private fun startTimer() {
        timerNextStep()

        timerJob = CoroutineScope(Dispatchers.IO).launch {
            while (timerStarted) {
                delay(1000)
                runOnUiThread { timerNextStep() }
            }
        }
    }

    private fun timerNextStep() {
        // Whole seconds left, truncated: 125 400 ms left gives 125.
        val timeoutSec = (getBlockedUntil() - Date().time).div(1000)

        if (timeoutSec > 0) {
            // 125 s gives min "2" and sec "5", padded to "02 : 05"; minutes are not capped, so 3
            // 700 s shows "61 : 40".
            val sec = (timeoutSec % 60).toString()
            val min = (timeoutSec / 60).toString()

            val zeroMin = if (min.length == 1) "0$min" else min
            val zeroSec = if (sec.length == 1) "0$sec" else sec

            view.findViewById<TextView>(R.id.action_main).text = "$zeroMin : $zeroSec"
        } else {
            // When time runs out, the flag is cleared so the loop exits, the job is cancelled, and
            // the button label is restored.
            timerStarted = false
            timerJob?.cancel()
            view.findViewById<TextView>(R.id.action_main).text = "Далее"

            // check email pattern if true show button
            if (isValidEmail(view.findViewById<EditText>(R.id.text_input_edit_text).text.toString())) {
                enableButton()
            }
        }
    }

    override fun getScreenLayoutId(): Int {
        return R.layout.fragment_screen_virt_email_input
    }

    override fun getSoftInputType(): Int {
        // The window resizes when the keyboard opens, keeping the input and button visible.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }
}
