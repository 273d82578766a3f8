/*
 * Runs the biometry step of a purchase. When the view is ready it checks camera permission and
 * does one of three things: shows a settings prompt, asks the system for permission, or requests a
 * verification link whose URL goes to the view. The web page sends JSON events back, and eventId 1
 * moves on to the order-details screen, filled from the fragment's bundle and the link id. Back
 * presses need confirmation, and they route to an earlier error screen when prevScreen names one.
 * onViewReadyCalled and isBiometryStarted together decide when onResume repeats the permission
 * check.
 */
package ru.telvolin.connect.screens.biometry

import android.content.pm.PackageManager
import android.os.Bundle

import androidx.fragment.app.FragmentManager

import com.google.gson.Gson

import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.telvolin.connect.R
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetTariffResponse
import ru.telvolin.connect.backend.Data.virt.ApiVirtualCategory
import ru.telvolin.connect.backend.Data.virt.ApiVirtualRegion
import ru.telvolin.connect.backend.Data.virt.biometry.ApiDataVirtualGetBioLikResponse
import ru.telvolin.connect.dialogfragments.alertdialog.AlertDialog
import ru.telvolin.connect.dialogfragments.newalert.NewAlertDialog
import ru.telvolin.connect.helpers.HelperPermissions
import ru.telvolin.connect.logic.controllers.ControllerApi
import ru.telvolin.connect.screens.BaseMvpPresenter
import ru.telvolin.connect.screens.virt.ScreenVirtErrorBiometryDataRecognitionError
import ru.telvolin.connect.screens.virt.ScreenVirtErrorConfirmYourCredentialsWithBiometry
import ru.telvolin.connect.screens.virt.ScreenVirtOrdersDetails
import ru.telvolin.connect.utils.PermissionsHolder
import ru.telvolin.connect.utils.SpController
import ru.telvolin.connect.utils.runOnUiThread

class BiometryPresenter(
    val view: BiometryView
) : BaseMvpPresenter<BiometryProvider>() {
    /**
     * Each lazy property reads provider on first access rather than at construction.
     */
    val permissionsHolder: PermissionsHolder by lazy { provider.permissionsProvider.permissionsHolder }
    val fragmentManager: FragmentManager by lazy { provider.fragmentManager }
    val prevScreen by lazy { provider.prevScreen }
    val bundle: Bundle? by lazy { provider.bundle }
    /**
     * Shared-preferences key set once the system camera prompt has been triggered, which lets a
     * first launch be told apart from a prompt that no longer appears.
     */
    val CAMERA_WAS_REQUESTED = "CAMERA_WAS_REQUESTED"
    val sp: SpController by lazy { provider.utilsProvider.sharedPreferences }
    /**
     * Set here and cleared in onResume, so the resume that directly follows onViewReady does not
     * call it a second time.
     */
    var onViewReadyCalled = false
    /**
     * Once true, onResume no longer re-runs onViewReady.
     */
    var isBiometryStarted = false
    /**
     * Verification id from the link response; onClose copies bundle data and bioId only when this
     * is non-null.
     */
    var id: String? = null


    override fun onViewReady() {
        super.onViewReady()
        onViewReadyCalled = true

        val isCameraRequestAsked: Boolean = sp.getBoolean(CAMERA_WAS_REQUESTED, false)
        // Settings dialog only when permission is missing, needAskCameraPermission is false and
        // the prompt was triggered before; any other missing-permission case asks the system
        // again.
        if (!provider.permissionsProvider.hasCameraPermission) {
            // Если системный запрос уже показывался и больше не показывается, предлагаем открыть настройки.
            if (!provider.permissionsProvider.needAskCameraPermission && isCameraRequestAsked) {
                NewAlertDialog.initAndShow(
                    /* fragmentManager = */
                    fragmentManager,
                    /* title = */
                    "Разрешите доступ к\u00A0камере",
                    /* desc = */
                    "Чтобы вы смогли снимать фото и видео",
                    /* icon = */
                    R.drawable.icons_illustration_camera,
                    /* onPositiveAction = */
                    { permissionsHolder.requestCameraPermission() },
                    /* positiveButton = */
                    "Настройки",
                    negativeAction = { super.onBack() },
                )
            } else {
                // Stored before the request, so a later pass can reach the settings branch.
                sp.put(CAMERA_WAS_REQUESTED, true)
                permissionsHolder.requestCameraPermissionWithoutCheck()

            }

            // Biometry is not started here; it starts from onRequestPermissionsResult on a grant,
            // or from a later onResume re-check.
            return
        } else {
            isBiometryStarted = true
            startBiometry()
        }
    }

    private fun startBiometry() {
        ControllerApi.getBioVerificationLink(object : ITaskResultEx<ApiDataVirtualGetBioLikResponse?> {
            override fun result(data: ApiDataVirtualGetBioLikResponse?) {
                // Null data leaves the page unshown, and errors offer a retry.
                data?.let {
                    // The id and the page are both set on the UI thread, so id is filled before
                    // any web event from that page can arrive.
                    runOnUiThread {
                        id = it.id
                        view.showWebPage(it.url)
                    }
                }
            }

            override fun error(code: String?, text: String?) {
              // The code only goes to stdout; the dialog shows the server text or a fallback, and
              // Retry sends a fresh request each time.
              println(code)
              runOnUiThread {
                  AlertDialog.Companion.initAndShow(
                      fragmentManager,
                      "Не удалось загрузить страницу",
                      text ?: "Попробуйте ещё раз",
                      "Повторить",
                      "Выйти",
                      { startBiometry() },
                      { super@BiometryPresenter.onBack() }
                  )
              }
            }
        })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only RESULT_CAMERA is handled; an empty grantResults counts as a denial and leaves the
        // screen.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Проверяем ответ на запросы разрешений.
        if (requestCode == HelperPermissions.RESULT_CAMERA) {
            // Если разрешение получено, то запускаем биометрию.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                isBiometryStarted = true
                startBiometry()
            }
            // В противном случае покидаем экран.
            else
                super.onBack()
        }
    }

    // Обрабатываем нажатие "Назад".
    override fun onBack() {
        // The empty positive action just closes the dialog and keeps the user on the page.
        AlertDialog.Companion.initAndShow(
            /* fragmentManager = */
            fragmentManager,
            /* title = */
            "Данные не сохранятся",
            /* message = */
            "Если потом вы вернётесь к покупке, нужно будет внести данные заново",
            /* positive = */
            "Продолжить",
            /* negative = */
            "Остановить покупку",
            /* onPositiveClick = */
            {},
            /* onNegativeClick = */
            {
                // prevScreen is compared with the screen names; a match replaces this screen with
                // a new instance of that error screen.
                when (prevScreen) {
                    // Если предыдущий = ScreenVirtErrorConfirmYourCredentialsWithBiometry...
                    ScreenVirtErrorConfirmYourCredentialsWithBiometry.name -> {
                        // ...отправляем туда.
                        replaceScreen(ScreenVirtErrorConfirmYourCredentialsWithBiometry())
                    }
                    // Если предыдущий = ScreenVirtErrorBiometryDataRecognitionError...
                    ScreenVirtErrorBiometryDataRecognitionError.name -> {
                        // ...отправляем туда.
                        replaceScreen(ScreenVirtErrorBiometryDataRecognitionError())
                    }
                    // В противном случае уходим по стандартному сценарию.
                    else -> {
                        // Base back handling, so the dialog is not shown again.
                        super.onBack()
                    }
                }
            }
            // AlertDialog is never cancelable (see its onViewPrepare)
        )
    }

    fun onUrl(url: String) {
        // The URL is only printed; it does not affect navigation.
        println(url)
    }

    fun onWebEventDetect(event: String) {
        // For example, {"eventId":1,"text":"done"} leads to onClose, and any other eventId is
        // ignored; malformed JSON makes Gson throw.
        val data = Gson().fromJson(event, EventData::class.java)
        if (data.eventId == 1) {
            onClose()
        }

    }

    private fun onClose() {
        // With no id or no bundle, the screen opens with only its own defaults.
        val screen = ScreenVirtOrdersDetails()
        id?.let {
            bundle?.let { bundle ->
                screen.region = bundle.getSerializable(ScreenVirtOrdersDetails.KEY_REGION) as ApiVirtualRegion
                screen.category =
                    bundle.getSerializable(ScreenVirtOrdersDetails.KEY_CATEGORY) as ApiVirtualCategory
                screen.msisdn = bundle.getString(ScreenVirtOrdersDetails.KEY_MSISDN)
                screen.tariff =
                    bundle.getSerializable(ScreenVirtOrdersDetails.KEY_TARIFF) as ApiDataVirtualGetTariffResponse

                screen.reservationPeriod =
                    bundle.getString(ScreenVirtOrdersDetails.KEY_RESERVATION_PERIOD)
                screen.reserveNumber =
                    bundle.getString(ScreenVirtOrdersDetails.KEY_RESERVE_NUMBER)
            }

            screen.bioId = it

        }


        replaceScreen(screen)
    }

    /**
     * Shape Gson fills from web events; eventId 1 means the page is finished.
     */
    data class EventData(val eventId: Int, val text: String)

    override fun onResume() {
        /**
         * Trace: onViewReady sets the flag, the next resume skips the call and clears it, and a
         * later resume, such as a return from Settings with biometry not started, runs the
         * permission check again.
         */
        if (!onViewReadyCalled && !isBiometryStarted) {
            onViewReady()
        }
        onViewReadyCalled = false
        super.onResume()
    }
}
