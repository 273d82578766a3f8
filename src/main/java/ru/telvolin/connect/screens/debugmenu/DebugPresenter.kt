/*
 * Keeps the list of backend WebSocket endpoints that the debug screen lets the user choose from.
 * Three built-in entries are merged with a JSON list kept in preferences once the view is ready.
 * Each select, add or remove action changes baseList, saves the whole list back as JSON and
 * redraws it. Removal takes two steps: onRemoveItemClick stores a candidate and onRemoveAccept
 * applies it.
 */
package ru.telvolin.connect.screens.debugmenu

import com.google.common.reflect.TypeToken
import com.google.gson.Gson

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ru.telvolin.connect.backend.ApiV2
import ru.telvolin.connect.screens.BaseMvpPresenter
import ru.telvolin.connect.utils.SpController

class DebugPresenter(val view: DebugView) : BaseMvpPresenter<DebugProvider>() {
    /**
     * Set by onRemoveItemClick and read by onRemoveAccept; it is not cleared after use.
     */
    private var removeCandidate: DebugView.Server? = null
    private val sp by lazy { provider.sp }
    private val gson = Gson()
    /**
     * Only the first built-in entry starts selected. Built-ins pass false as the fourth argument,
     * while entries added in onAdded pass true.
     */
    val baseList = mutableListOf(
            DebugView.Server(
                true,
                "Продакшен",
                "wss://eprx01.operator-gateway.example/v2/acs",
                false
            ),
            DebugView.Server(
                false,
                "Пре-прод",
                "wss://eprx01.operator-gateway.example/stage/acs",
                false
            ),
            DebugView.Server(
                false,
                "Dev2",
                "wss://dev-2.chat-backend.example/deploy/v2/acs",
                false
            )
        )

    override fun onViewReady() {
        super.onViewReady()
        val disposable = Single.fromCallable {
            sp.getString(DebugView.DEBUG_SERVERS_KEY)
        }
            .map {
                // A blank stored value gives an empty list, leaving only the built-in entries.
                if (it.isNotBlank()) {
                    Gson().fromJson<List<DebugView.Server>>(it, object : TypeToken<List<DebugView.Server>>() {}.type)
                } else {
                    emptyList()
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Saved servers replace built-in ones with the same name and path
                baseList.removeAll(baseList.filter { itBase -> it.any { it.name == itBase.name && it.path == itBase.path } })
                // Example: if the saved list holds a copy of the first built-in plus one custom
                // server, the built-in is dropped and both saved entries are appended, keeping
                // their saved selection.
                baseList.addAll(it)
                view.showServers(baseList)
            }, {
                it.printStackTrace()
            })
        disposeWhenDestroy(disposable)
    }

    fun onItemClick(item: DebugView.Server) {
            // Every entry whose name and path both match gets selected and all others are cleared,
            // so two identical entries would both end up selected.
            baseList.forEach {
                it.isSelected =
                    it.path == item.path && it.name == item.name
            }
            ApiV2().closeWS()
            save()
            updateView()
    }

    fun onRemoveItemClick(item: DebugView.Server) {
        removeCandidate = item
        view.showRemoveAlert(item.name)
    }

    fun onRemoveAccept() {
        removeCandidate?.let(baseList::remove)
        // If the removed entry was the selected one, the selection moves to the first entry left.
        // An empty list ends with nothing selected.
        if (baseList.none { it.isSelected }) {
            baseList.firstOrNull()?.isSelected = true
        }
        save()
        updateView()
    }

    fun onAddClick() {
        view.showAddDialog()
    }

    fun onAdded(name: String, path: String) {
        // Appended at the end and not selected, with no check for duplicates.
        baseList.add(DebugView.Server(false, name, path, true))
        save()
        updateView()
    }

    private fun save() {
        // Built-ins are saved too, so on the next onViewReady the saved copies replace them.
        val prefs = gson.toJson(baseList)
        sp.put(DebugView.DEBUG_SERVERS_KEY, prefs)
    }

    private fun updateView() {
        view.showServers(baseList)
    }

}
