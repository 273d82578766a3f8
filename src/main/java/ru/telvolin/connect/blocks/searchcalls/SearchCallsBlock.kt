/*
 * Searches the signed-in user's call history and shows the matches in a list under a title. init
 * loads the history, keeps only entries made on the current account's number and wires row taps to
 * the call details screen and to placing a call. It must run before search, which filters that
 * list on each query, fills the adapter, shows or hides the list and title and returns the match
 * count.
 */
package ru.telvolin.connect.blocks.searchcalls

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.Locale

import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.R
import ru.telvolin.connect.blocks.ABlock
import ru.telvolin.connect.engine.Engine
import ru.telvolin.connect.helpers.HelperCallHistory
import ru.telvolin.connect.helpers.history.CallHistoryModel
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.callinfo.CallInfoFragment

class SearchCallsBlock(val blockView: ViewGroup, activity: Activity) : ABlock(blockView) {

    private val recycler: RecyclerView = blockView.findViewById(R.id.call_search_result)
    private val title: TextView = blockView.findViewById(R.id.call_search_title)
    private val adapter = SearchCallsAdapter()

    /**
     * Stays null until init runs. The history callback may replace it later, which affects only
     * the next search and not the rows already shown.
     */
    var callsList: List<CallHistoryModel>? = null

    fun init() {
        // Keeps only calls whose ourMsisdn, with formatting cleared, equals the signed-in number.
        // A null ourMsisdn is dropped. The callback applies the same filter to its list.
        callsList = HelperCallHistory.get {
            callsList = it.filter { elem -> elem.ourMsisdn != null && ControllerAuth.getMsisdnClear() ==
                    UtilsFormatMsisdn.clearFormatting(elem.ourMsisdn, true) }
        }
            .filter { elem -> elem.ourMsisdn != null && ControllerAuth.getMsisdnClear() ==
                    UtilsFormatMsisdn.clearFormatting(elem.ourMsisdn, true) }
        recycler.layoutManager = LinearLayoutManager(blockView.context, LinearLayoutManager.VERTICAL, false)
        recycler.adapter = adapter
        // The info tap opens call details for the entry's number and callDate.time.
        adapter.onInfoClick = { showScreen(CallInfoFragment.getInstance(it.msisdn, it.callDate.time)) }
        // Uses the activity held by ABlock
        adapter.onItemClick = {
            Engine.openScreenCallOutgoing(activity, it.msisdn)
        }
    }

    fun search(text: String?): Int {
        // A null or empty query clears and hides the results and returns 0.
        val filteredCalls = if (text.isNullOrEmpty()) {
            emptyList()
        } else {
            // The name match ignores case using the default locale, and the number match is a
            // plain substring test: "ann" finds "Anna", and "921" finds any number containing
            // those digits. While callsList is null, the method returns 0 at once and leaves the
            // adapter and visibility untouched.
            callsList?.filter { elem ->
                elem.userName.lowercase(Locale.getDefault()).contains(text.lowercase(Locale.getDefault())) ||
                        elem.msisdn.contains(text)
            } ?: return 0
        }
        return if (filteredCalls.isNotEmpty()) {
            adapter.items = filteredCalls.toMutableList()
            recycler.visibility = View.VISIBLE
            title.visibility = View.VISIBLE
            filteredCalls.size
        } else {
            adapter.items = mutableListOf()
            recycler.visibility = View.GONE
            title.visibility = View.GONE
            0
        }
    }
}
