/*
 * Screen that lists debug server endpoints and hands every user action to DebugPresenter.
 * onViewPrepare puts the provider's adapter into the list and routes item taps, remove taps, add
 * and back to the presenter. The bottom-sheet dialogs report back through callbacks into the
 * presenter, which calls showServers with the full list after each change. The presenter is
 * created together with the fragment and holds this view.
 */
package ru.telvolin.connect.screens.debugmenu

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ru.telvolin.connect.R
import ru.telvolin.connect.dialogfragments.debug.DebugAddServerSheetDialog
import ru.telvolin.connect.dialogfragments.debug.DebugRemoveServerSheetDialog
import ru.telvolin.connect.screens.BaseMvpView

class DebugFragment : BaseMvpView<DebugProvider>(), DebugView {

    companion object {
        fun getInstance() = DebugFragment()
    }

    override val layout: Int = R.layout.screen_debug

    override val presenter: DebugPresenter = DebugPresenter(this)

    /**
     * Resolved from the provider on first access, which happens in onViewPrepare.
     */
    private val adapter by lazy { provider.adapter }

    override fun onViewPrepare() {
        requireView().findViewById<RecyclerView>(R.id.servers_list).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.servers_list).adapter = adapter
        adapter.onItemClickAction = { presenter.onItemClick(it) }
        adapter.onItemRemoveAction = { presenter.onRemoveItemClick(it) }
        requireView().findViewById<ImageView>(R.id.add).setOnClickListener { presenter.onAddClick() }
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener { presenter.onBack() }
    }

    override fun showServers(servers: List<DebugView.Server>) {
        // toMutableList gives the adapter a list of its own, so later changes to the presenter's
        // baseList only show after the next showServers call.
        adapter.items = servers.toMutableList()
    }

    override fun showRemoveAlert(name: String) {
        // Accepting runs onRemoveAccept, which removes the removeCandidate the presenter stored
        // earlier, not an entry looked up by this name.
        DebugRemoveServerSheetDialog.initAndShow(
            childFragmentManager,
            name
        ) { presenter.onRemoveAccept() }
    }

    override fun showAddDialog() {
        DebugAddServerSheetDialog.initAndShow(
            childFragmentManager
        ) { name: String, server: String ->
            presenter.onAdded(name, server)
        }
    }
}
