/*
 * Settings screen that passes each tap to its presenter and shows what the presenter sends back.
 * When the view is prepared, it wires click listeners for appearance, memory, black list, back and
 * the report label. The presenter is built with this fragment as its SettingsView, so calls flow
 * from fragment to presenter and back through methods such as setAppVersion and showCurrentServer.
 */
package ru.telvolin.connect.screens.settings

import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.screens.BaseMvpView
import ru.telvolin.connect.utils.di.BaseFragmentProvider

class SettingsFragment : BaseMvpView<BaseFragmentProvider>(), SettingsView {

    override val layout = R.layout.screen_settings
    override val presenter = SettingsPresenter(this)
    private var loggingThread: Thread? = null

    companion object {
        fun getInstance() = SettingsFragment()
    }

    /**
     * Every lookup force-unwraps view, so these calls throw if made before the view exists or
     * after it is destroyed.
     */
    override fun onViewPrepare() {
        view!!.findViewById<TextView>(R.id.appearance_tap_area).setOnClickListener {
            presenter.onAppearanceClick()
        }

        view!!.findViewById<TextView>(R.id.appearance_tap_memory).setOnClickListener {
            presenter.onSettingsMemory()
        }

        view!!.findViewById<TextView>(R.id.black_list_tap_area).setOnClickListener {
            presenter.onBlackListClick()
        }

        view!!.findViewById<ImageView>(R.id.back).setOnClickListener {
            presenter.onBack()
        }

        initReport()
    }

    override fun setAppVersion(version: String) {
        view!!.findViewById<TextView>(R.id.app_version).text = version
    }

    private fun initReport() {
        val reportTextView = view!!.findViewById<TextView>(R.id.report)
        reportTextView.setOnClickListener { presenter.report() }
    }

    /**
     * Toasts use the activity from App rather than the fragment's own context.
     */
    override fun showToast(text: String) = Toast.makeText(App.getActivity(), text, Toast.LENGTH_SHORT).show()

    /**
     * Resets the report label to its default string and attaches the same click handler as
     * initReport.
     */
    override fun activeReportButton() {
        view!!.findViewById<TextView>(R.id.report).setText(R.string.settings_report_button)
        val reportTextView = view!!.findViewById<TextView>(R.id.report)
        reportTextView.setOnClickListener { presenter.report() }
    }

    /**
     * Receives the server name, or the raw URL when no name matches, and shows it as a long toast.
     */
    override fun showCurrentServer(server: String) {
        val toastText = server
        Toast.makeText(App.getActivity(), toastText, Toast.LENGTH_LONG).show()
    }

}
