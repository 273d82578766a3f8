/*
 * Full-height error dialog for an inactive profile, with two layouts chosen by whether the
 * inactive reason is "INVALID_REGION". The init block picks the layout and then fills the title,
 * texts and buttons. Only the regular layout gets the report link, which packs the app log on a
 * background thread and hands it to a mail client. Its main button starts a reactivation path: it
 * either repeats a virtual order or marks the profile pending and refreshes slaves. Both paths end
 * in a user info update, and then onRepeatListener is notified. In the wrong-region layout the
 * main button only closes the dialog.
 */
package ru.telvolin.connect.dialogs

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import java.io.File
import ru.tormevex.utils.display.UtilDisplay
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.tormevex.utils.intent.UtilIntentMail
import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.auth.Data.AuthProfile
import ru.telvolin.connect.blocks.BlockNavigationBar
import ru.telvolin.connect.extensions.applyTextStyle
import ru.telvolin.connect.helpers.HelperError
import ru.telvolin.connect.logic.controllers.ControllerApi
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher

/**
 * Диалог "Произошла ошибка"
 */
open class DialogSomethingWrong(
    val activity: Activity,
    val profile: AuthProfile
) : ADialog() {
    // ==================================================
    //region Поля

    private val isWrongRegion = (profile.inactive_reason?.equals("INVALID_REGION") == true)
    private var screenWidth = 0 // ширина экрана

    /**
     * Навигация
     */
    private lateinit var navigationBar: BlockNavigationBar

    /**
     * Поток отпраки лога
     */
    private var loggingThread: Thread? = null

    /**
     * Окно
     */
    private var dialog: Dialog

    /**
     * Called from the main button only in the regular layout, right after the dialog is dismissed.
     */
    var onRepeatListener: (() -> Unit)? = null

    //endregion

    // ==================================================
    //region Инициализация окна
    init {
        // Инициализация диалога
        if (isWrongRegion)
            // A null inactive_reason gives false here, because the comparison result is checked
            // with == true, so such profiles get the regular layout.
            dialog = ADialog.createDialog(activity, R.layout.dialog_something_wrong_not_avalaible_region, true)
        else
            dialog = ADialog.createDialog(activity, R.layout.dialog_something_wrong, true)

        // Инициализируем окно
        this.configDialog()

        // Найдем все ui
        this.findViews()

        // Инициализируем навигационную панель
        this.initNavBar()

        // Настраиваем тексты
        this.initText()
        // Report sending is wired only for the regular layout, and initText fills the same texts
        // only in that case.
        if (!isWrongRegion)
            this.initReport()

        // Инициализируем обработчики
        this.initButtons()
    }

    /**
     * Настраиваем окно
     */
    private fun configDialog() {

        // Задаем размеры
        val layoutParams: WindowManager.LayoutParams = dialog.window!!.attributes

        // Растягиваем по высоте экрана
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT

        // Сохраняем
        dialog.window!!.attributes = layoutParams
    }

    /**
     * Ищем виджеты
     */
    private fun findViews() {
        // Ширина экрана
        screenWidth = UtilDisplay.getAppScreenWidth(activity)
    }

    /**
     * Настраиваем тексты
     */
    private fun initText() {
        if (!isWrongRegion){

            // Заголовоки

            dialog.findViewById<TextView>(R.id.tv_onboarding_text).run{
                // The formatted MSISDN fills the placeholder in the info string resource.
                text = String.format(
                        activity.getString(R.string.dialog_something_wrong_text_info),
                        UtilFormatMsisdn.formatFullMsisdn(profile.getMsisdnFormatted())
                )
            }

            // LIGHT_THEME uses blueberry_dark, and every other theme uses blueberry_normal.
            val blueColor = if ( ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME ) R.color.blueberry_dark else R.color.blueberry_normal

            dialog.findViewById<TextView>(R.id.tv_onboarding_text2).run{
                // getColor turns the resource id into a colour value before applyTextStyle applies
                // it to the given character range of the email text.
                text = activity.getString(R.string.dialog_something_wrong_text_info_email)
                        .applyTextStyle( 34, 48, activity.resources.getColor(blueColor))
            }
        }
    }

    /**
     * Отправить логи
     */
    private fun initReport() {

        // The styled email text is itself the click target that starts the report.
        dialog.findViewById<TextView>(R.id.tv_onboarding_text2).setOnClickListener {

            // Device info gathering, log packing and the mail intent all run off the UI thread. If
            // packAppLog returns null, the task returns without sending anything.
            startLogsThread(
                    Runnable {
                        // Строка с данными
                        val dataStr = HelperError.getDeviceInfo()

                        // Пакуем лог
                        val attachment: File = HelperError.packAppLog(25 * 1000) ?: return@Runnable

                        // Only the client-not-found result is shown to the user. The Toast is
                        // posted through runOnUiThread because this code runs on the worker
                        // thread.
                        if (UtilIntentMail.sendMail(
                                        arrayOf(activity.getString(R.string.settings_report_mail_dest)),
                                        activity.getString(R.string.settings_report_mail_subj) + " " + App.getAppVersion(),
                                        dataStr,
                                        attachment
                                ) == UtilIntentMail.RESULT_CLIENT_NOT_FOUND) {
                            // Почтовый клиент не найден
                            activity.runOnUiThread {
                                // Toast needs the UI thread, which is why it is posted from
                                // runOnUiThread and not shown straight from the worker.
                                Toast.makeText(activity, activity.getString(R.string.no_mail_client), Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
            )
        }
    }

    /**
     * Работа с потоком
     */
    private fun startLogsThread(task: Runnable){
        // A null thread counts as not alive. Taps made while a send is still running are ignored,
        // and a new thread starts only after the previous one has finished.
        if( !(loggingThread?.isAlive ?: false ))
            loggingThread = Thread(task).apply {
                start()
            }

    }

    /**
     * Настраиваем кнопки
     */
    private fun initButtons() {
        if (!isWrongRegion)
            // reactivate is always called first, then exactly one of the two follow-up paths.
            dialog.findViewById<TextView>(com.mts.talker.R.id.action_main).setOnClickListener {
                // Если надо, отправляем запрос на активацию
                ControllerApi.reactivate(profile)

                // если виртуальный и неудачный заказ, то повторить заказ
                if (profile.virtual == true && profile.status == "ERROR" && profile.inactive_reason == "FINALIZE_IS_NOT_COMPLETED") {
                    // Only a virtual profile with status "ERROR" and reason
                    // "FINALIZE_IS_NOT_COMPLETED" takes the repeat-order path.
                    apiRepeatOrder()
                } else {
                    // The local status is set to "PENDING" before the slaves request is sent.
                    profile.status = "PENDING"
                    apiUpdateSlaves()
                }

                // The listener runs right after dismiss and does not wait for the callbacks of the
                // requests above.
                this.close()
                onRepeatListener?.invoke()
            }
        else
           dialog.findViewById<TextView>(com.mts.talker.R.id.action_main).setOnClickListener {
               // In the wrong-region layout the main button only closes the dialog, with no
               // requests and no listener call.
               this.close()
           }
    }

    /**
     * Used only by the non-repeat branch of the main button.
     */
    private fun apiUpdateSlaves() {
        ControllerApi.updateSlaves(object : ITaskCompleteEx {
            override fun complete() {
                // User info is refreshed after updateSlaves answers, whether it succeeds or fails.
                apiUserAuth()
            }

            override fun error(code: String?, text: String?) {
                apiUserAuth()
            }
        })
    }

    private fun apiUserAuth() {
        ControllerApi.userUpdateInfo()
    }

    private fun apiRepeatOrder() {
        // Without a non-empty MSISDN no repeat request is sent and no refresh follows. When the
        // request fails, the error callback does nothing, so no user info update is requested.
        if (profile.msisdn != null && profile.msisdn!!.isNotEmpty()) {
            ControllerApi.virtualRepeatOrder(profile.msisdn!!, object : ITaskCompleteEx {
                override fun complete() {
                    apiUserAuth()
                }

                override fun error(code: String?, text: String?) {

                }
            })
        }
    }

    /**
     * Настраиваем навигационную панель
     */
    private fun initNavBar() {
        // The title shows the same formatted MSISDN as the info text.
        dialog.findViewById<TextView>(ru.tormevex.ui.R.id.title).text = UtilFormatMsisdn.formatFullMsisdn(profile.getMsisdnFormatted())
        // The close icon dismisses without calling onRepeatListener.
        dialog.findViewById<View>(com.mts.talker.R.id.close).setOnClickListener {
            close()
        }
    }
    //endregion

    // ==================================================
    //region Закрытие диалога

    /**
     * Закрыть диалог
     */
    private fun close() {
        // Скрываем окно
        dialog.dismiss()
    }

    fun show() {
        // Показываем полноэкранный диалог
        dialog.show()
    }
    //endregion
}
