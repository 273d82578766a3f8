package ru.telvolin.connect.application

import android.app.Activity
import android.app.Application
import android.content.Context
import com.appsflyer.AppsFlyerLib
import java.util.concurrent.atomic.AtomicBoolean
import ru.tormevex.mts.ImmoMts
import ru.tormevex.ui.ImmoUI
import ru.tormevex.ui.dialogs.DialogMessageOptions
import ru.tormevex.utils.ImmoUtils
import ru.tormevex.utils.intent.UtilIntentUrl
import ru.tormevex.views.ImmoViews
import ru.tormevex.views.helpers.ITextViewLinkClickHandler
import ru.telvolin.connect.R
import ru.telvolin.connect.application.appsflyer.AfAppLaunchListener
import ru.telvolin.connect.application.appsflyer.AfConfig
import ru.telvolin.connect.application.appsflyer.AfConversionListener
import ru.telvolin.connect.application.mtsquestionnaire.MtsQuestionnaire
import ru.telvolin.connect.application.tools.AppLaunchCounter
import ru.telvolin.connect.application.tools.AppLaunchDuration
import ru.telvolin.connect.database.AppDatabase
import ru.telvolin.connect.helpers.HelperMetrica
import ru.telvolin.connect.helpers.NetworkLiveData
import ru.telvolin.connect.logic.controllers.ControllerApi
import ru.telvolin.connect.utils.di.Di
import ru.telvolin.connect.utils.di.DialogProvider
import ru.telvolin.connect.utils.di.PermissionsProvider
import ru.telvolin.connect.utils.di.UtilsProvider
import ru.telvolin.connect.utils.pin.PinnedChatsManager
import ru.telvolin.connect.utils.pin.PinnedChatsManagerStream

/**
 * Application-wide initialisation. Called by the splash (an Activity) and by EngineService (a
 * Service, possibly with no activity at all), so it works with any context and runs only once.
 */
object AppInit {

    private val initialized = AtomicBoolean()
    private val networkInitialized = AtomicBoolean()

    @JvmStatic
    fun init(context: Context) {
        // NetworkLiveData asks App.getActivity() for its system service, so it waits for an
        // activity context.
        if (context is Activity && networkInitialized.compareAndSet(false, true)) {
            NetworkLiveData.init()
        }
        if (!initialized.compareAndSet(false, true)) return

        val application = context.applicationContext as Application

        initImmoUtils(application)

        AppDatabase.init(application)
        PinnedChatsManager.init(application)
        PinnedChatsManagerStream.init(application)

        Di.addProvider(DialogProvider.KEY, DialogProvider(application))
        Di.addProvider(PermissionsProvider.KEY, PermissionsProvider(application))
        Di.addProvider(UtilsProvider.KEY, UtilsProvider(application))

        HelperMetrica.init(application)

        AppsFlyerLib.getInstance().init(AfConfig.AF_DEV_KEY, AfConversionListener(), application)
        AppsFlyerLib.getInstance().start(application)
        AfAppLaunchListener.attach(application)
        AppLaunchCounter.attach(application)
        AppLaunchDuration.attach(application)

        MtsQuestionnaire.init(application)

        ControllerApi.start()
    }

    /**
     * Points the library holders (ru.tormevex Immo*) at the given context and sets the layout of
     * DialogMessage.
     */
    @JvmStatic
    fun initImmoUtils(context: Context) {
        ImmoUtils.init(context)
        ImmoUI.init(DialogMessageOptions().apply {
            bgColor = android.R.color.transparent
            layout = R.layout.dialog_message
            title = R.id.title
            text = R.id.text
            buttonYesNoContainer = R.id.buttons_yes_no
            buttonOk = R.id.button_ok
            buttonYes = R.id.button_yes
            buttonNo = R.id.button_no
        })
        ImmoViews.init(context, ITextViewLinkClickHandler { url, ctx -> UtilIntentUrl.openUrl(ctx, url) })
        ImmoMts.init(context)
    }
}
