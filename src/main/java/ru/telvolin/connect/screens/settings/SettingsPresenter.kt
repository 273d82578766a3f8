/*
 * Presenter behind the settings screen: each click handler opens another screen through
 * showScreen, and when the view is ready it pushes a version label. onServerNameRequest turns the
 * current backend URL into a readable name. It looks the URL up in a server list stored as JSON in
 * shared preferences, then sends the result to the view.
 */
package ru.telvolin.connect.screens.settings

import com.google.common.reflect.TypeToken
import com.google.gson.Gson

import ru.telvolin.connect.backend.ApiConfig
import ru.telvolin.connect.screens.BaseMvpPresenter
import ru.telvolin.connect.screens.appearancesettings.AppearanceSettingsFragment
import ru.telvolin.connect.screens.blocked_people.ScreenBlackListSettings
import ru.telvolin.connect.screens.debugmenu.DebugView
import ru.telvolin.connect.screens.featretogglemock.FeatureMockFragment
import ru.telvolin.connect.screens.settings.report_error.ReportErrorFragment
import ru.telvolin.connect.screens.settings_memory.ScreenSettingsMemory
import ru.telvolin.connect.utils.SpController
import ru.telvolin.connect.utils.di.BaseFragmentProvider

class SettingsPresenter(val view: SettingsView) : BaseMvpPresenter<BaseFragmentProvider>() {

    /**
     * Read lazily, so provider is only touched when a preference is first needed.
     */
    val sp: SpController by lazy {
        provider.utilsProvider.sharedPreferences
    }

    override fun onViewReady() {
        super.onViewReady()
        // With devVersion empty the label is just the version; a value such as "rc1" would give
        // "3.3.5(rc1)".
        val devVersion = ""
        view.setAppVersion(
            StringBuilder()
                .append("3.3.5")
                .append(if (devVersion.isEmpty()) "" else "($devVersion)")
                .toString()
        )
    }

    fun onAppearanceClick() {
        showScreen(AppearanceSettingsFragment.getInstance())
    }

    fun onSettingsMemory() {
        showScreen(ScreenSettingsMemory())
    }

    fun onBlackListClick() {
        showScreen(ScreenBlackListSettings())
    }

    fun report() {
        showScreen(ReportErrorFragment.getInstance())
    }

    fun onServerNameRequest() {
        val acsUrl = ApiConfig.acsUrl
        // A blank or missing list, or no entry whose path equals acsUrl, falls back to showing the
        // URL itself.
        val string = sp.getString(DebugView.DEBUG_SERVERS_KEY, "")
        val text = string.takeIf { it.isNotBlank() }?.let {
            Gson().fromJson<List<DebugView.Server>>(
                it,
                object : TypeToken<List<DebugView.Server>>() {}.type
            )
        }?.find { acsUrl == it.path }?.run { name } ?: acsUrl

        view.showCurrentServer(text)
    }

    fun onAdminSettings() {
        showScreen(FeatureMockFragment.getInstance())
    }
}
