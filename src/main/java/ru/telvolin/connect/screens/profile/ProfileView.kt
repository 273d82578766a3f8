/*
 * Declares what the profile screen's view must do, so the code driving it can ask for UI changes
 * without touching widgets. The calls cover the account chooser and the current account, exit and
 * exclusion dialogs, call and message settings, virtual numbers, recordings, and the balance
 * widget. The nested enum ties each call-setting state to its drawables and its label.
 */
package ru.telvolin.connect.screens.profile

import androidx.annotation.DrawableRes

import ru.telvolin.connect.R
import ru.telvolin.connect.auth.Data.AuthProfile

interface ProfileView {

    fun showToast(text: String)

    fun refreshBadges()

    // аккаунты
    fun initAccountChooseBlock(items: List<ProfileChooseAccountAdapter.AccountData>)
    fun showCurrentAccountInfo(name: String?, phone: String?, avatar: String?)
    fun showAccountSwitchErrorDialog(profile: AuthProfile)

    // выход / исключение
    fun showExitDialog()
    fun showExcludeDialog(text: String)
    fun hideExitButton(isVisible: Boolean)

    // переключение настроек
    fun showCallEnableIndicator(indicator: CallEnableIndicator)
    fun showMessageSettings()

    // виртуальные номера
    fun enableVirtualNumbers(isEnable: Boolean)

    // записи
    fun setRecordsCount(count: Int)
    fun hideRecords()

    // виджет баланса
    fun hidePaymentBlock(firstShow: Boolean)
    fun initPaymentBlock()
    /**
     * When the caller leaves balanceIsEmpty out, it is false, so the balance is shown as
     * non-empty. The amount comes in as separate whole and fractional strings.
     */
    fun showPaymentData(updateTime: String, wholePart: String, pennyPart: String, balanceIsEmpty: Boolean = false)
    fun scrollToPosition(position: Int, smooth: Boolean)
    fun collapseBalance()

    /**
     * Each state carries a light-theme and a dark-theme drawable, so the view can pick one for the
     * active theme, plus the label text shown next to it.
     */
    enum class CallEnableIndicator(@DrawableRes val lightIndicator: Int, @DrawableRes val darkIndicator: Int, val text: String) {
        ENABLE(R.drawable.settings_call_enable_indicator_light, R.drawable.settings_call_enable_indicator_dark, "Вкл."),
        DISABLE(R.drawable.settings_call_disable_indicator_light, R.drawable.settings_call_disable_indicator_dark, "Выкл."),
        WIFI(R.drawable.settings_call_wifi_indicator_light, R.drawable.settings_call_wifi_indicator_dark, "Wi-Fi")
    }
}
