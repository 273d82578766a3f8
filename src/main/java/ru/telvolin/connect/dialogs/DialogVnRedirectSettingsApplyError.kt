package ru.telvolin.connect.dialogs

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.Button
import ru.tormevex.navigation.Navigation
import ru.tormevex.utils.text.UtilText
import ru.zenbeno.lib_async.interfaces.ITaskComplete
import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.auth.Data.AuthProfile
import ru.telvolin.connect.helpers.vn.HelperVnRedirect
import ru.telvolin.connect.logic.controllers.ControllerApi
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.ScreenWebView

/**
 * Confirmation dialog for a failed redirect-settings apply: OK opens the settings web page and
 * clears the error, Cancel only closes.
 */
class DialogVnRedirectSettingsApplyError private constructor(private val context: Context, private val listenerOn: (() -> Unit)?, private val errorProfile: AuthProfile? = null) : ADialog() {

	val dialog: Dialog by lazy { createDialog(context, LAYOUT, true).apply(::config) }

	/**
	 * Reading dialog here forces the lazy dialog to be built during construction, so the layout
	 * must contain both button ids.
	 */
	val buttonOk: Button = dialog.findViewById(R.id.vn_redirect_ok_button)
	val buttonCancel: Button = dialog.findViewById(R.id.vn_redirect_cancel_button)

	init {
		// The listener runs right away, not after the API call, and the error flag is reset only
		// if that call succeeds.
		buttonOk.setOnClickListener {
			//Закроем диалог
			dialog.dismiss()

			//Откроем страницу настроек переадресации ВН
			openVnRedirectSettingsScreen()

			//Вызовем API для снятия ошибки на ВН.
			virtualRedirectionClearErrorAsync {
				//Сбросим флаг индикации ошибки на ВН.
				if (errorProfile != null)	HelperVnRedirect.resetProfileRedirectSettingsApplyErrorStatus(errorProfile)
				else HelperVnRedirect.resetActiveProfileRedirectSettingsApplyErrorStatus()
			}

			//Вызовем Listener, если он задан
			listenerOn?.let { it() }
		}

		// Cancel leaves the error flag set.
		buttonCancel.setOnClickListener {
			//Закроем диалог
			dismiss()
		}
	}

	fun show() {
		dialog.show()
	}

	fun dismiss() {
		dialog.dismiss()
	}

	/**
	 * Конфиг диалогового окна, обработчики тапов по области за пределами диалогового окна и фактически кнопки назад
	 */
	private fun config(dialog: Dialog) { //Диалоговое окно на весь экран
		// Full height lets the dark container cover the screen, so taps outside the popup reach
		// the container and close the dialog.
		dialog.window?.let {
			val params = it.attributes
			params.height = WindowManager.LayoutParams.MATCH_PARENT
			it.attributes = params
		}

		//При нажатию на тёмную область - закрываем диалог
		dialog.findViewById<View>(R.id.dialog_vn_redirect_settings_container)
			.setOnClickListener { dismiss() }

		//Перехватываем чтобы не закрывалось по нажатию вне поля
		dialog.findViewById<View>(R.id.dialog_vn_redirect_settings_popup)
			.setOnClickListener { _: View? -> }
	}

	/**
	 * Открываем нужную страницу ЛК на WebView для настройки переадресации ВН.
	 */
	private fun openVnRedirectSettingsScreen() {
		// Without a profile no page opens, but the error is still cleared.
		if (ControllerAuth.getProfile() == null) return

		val pageUrl = "https://account.example/redirection"
		if (UtilText.isBlank(pageUrl)) return

		Navigation.showScreen(
			ScreenWebView.Builder.createWebScreen(context.getString(
				R.string.personal_area_web_view_nav_bar_title), pageUrl))
	}

	/**
	 * Запускаем снятие ошибки на ВН, запущенное асинхронно.
	 */
	private fun virtualRedirectionClearErrorAsync(callback: ITaskComplete) { //Получаем MSISDN подписки.
		val msisdn = ControllerAuth.getMsisdn()
		// A blank MSISDN skips the request, so the callback never runs and the flag stays set.
		if (UtilText.isBlank(msisdn)) return

		//Запускаем снятие ошибки на ВН
		ControllerApi.virtualRedirectionClearError(msisdn!!, object : ITaskCompleteEx {
			override fun complete() {
				// The callback is always posted to the activity's UI thread.
				App.getActivity().runOnUiThread {
					callback.complete()
				}
			}

			// Errors are ignored, and the flag stays set.
			override fun error(code: String, text: String) {}
		})
	}

	companion object {

		@JvmField
		val LAYOUT = R.layout.dialog_vn_redirect_settings_apply_error

		/**
		 * The dialog is already built by create(); this only adds show().
		 */
		fun show(context: Context, listenerOn: (() -> Unit)? = null, errorProfile: AuthProfile? = null): DialogVnRedirectSettingsApplyError {
			val d = create(context, listenerOn, errorProfile)
			d.show()

			return d
		}

		fun create(context: Context, listenerOn: (() -> Unit)? = null, errorProfile: AuthProfile? = null): DialogVnRedirectSettingsApplyError {
			return DialogVnRedirectSettingsApplyError(context, listenerOn, errorProfile)
		}
	}
}
