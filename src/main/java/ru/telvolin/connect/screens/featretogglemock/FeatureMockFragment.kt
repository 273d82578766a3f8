/*
 * Hosts the feature mock screen and acts as the presenter's view. On view setup it attaches the
 * provider's adapter to the list, routes spinner choices and switch toggles to the presenter, and
 * then shows whatever the presenter pushes back: the list items, the switch state and a save
 * confirmation.
 */
package ru.telvolin.connect.screens.featretogglemock

import android.widget.Switch
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ru.telvolin.connect.R
import ru.telvolin.connect.screens.BaseMvpView

class FeatureMockFragment : BaseMvpView<FeatureMockProvider>(), FeatureMockView {

    override val layout = R.layout.screen_feature_mock

    override val presenter = FeatureMockPresenter(this)

    /**
     * Lazy, so the provider must exist before the adapter is first read in onViewPrepare.
     */
    val adapter by lazy { provider.adapter }

    companion object {
        fun getInstance() = FeatureMockFragment()
    }

    override fun onViewPrepare() {
        view!!.findViewById<RecyclerView>(R.id.features).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.features).adapter = adapter
        adapter.onStatusChange = { ft, st -> presenter.onStatusChange(ft, st) }

        // Android only fires this on a real state change, so initSwitcher setting the same value
        // does not call back.
        view!!.findViewById<Switch>(R.id.switcher).setOnCheckedChangeListener { _, isChecked ->
            presenter.onUseMockedFeatures(isChecked)
        }
    }

    override fun showConfirm() {
        Toast.makeText(requireContext(), "Статус сохранен", Toast.LENGTH_SHORT).show()
    }

    override fun initList(items: List<Triple<String, List<String>, Int>>) {
        // Copies into a mutable list; the adapter setter then redraws.
        adapter.items = items.toMutableList()
    }

    override fun initSwitcher(isEnable: Boolean) {
        view!!.findViewById<Switch>(R.id.switcher).isChecked = isEnable
    }
}
