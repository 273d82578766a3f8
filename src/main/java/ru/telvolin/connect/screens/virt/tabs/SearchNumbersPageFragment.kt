/*
 * Shows the phone-number search results for one region, driven by a search LiveData held in a view
 * model shared through the parent fragment. create stores the region and categories, init starts
 * observing and then searches by the region's name, and the observer switches swipe-refresh, the
 * refresh button, the empty-result container and the error block according to the state it
 * receives. The swipe gesture, the refresh button and the error block's retry all call refresh on
 * that same LiveData.
 */
package ru.telvolin.connect.screens.virt.tabs

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ru.tormevex.utils.display.UtilDisplay
import ru.tormevex.utils.resources.UtilResources
import ru.telvolin.connect.R
import ru.telvolin.connect.backend.Data.virt.ApiVirtualCategory
import ru.telvolin.connect.backend.Data.virt.ApiVirtualRegion
import ru.telvolin.connect.blocks.BlockVirtualSomethingWrong
import ru.telvolin.connect.extensions.setVisible
import ru.telvolin.connect.firebase.Event
import ru.telvolin.connect.logic.livedata.base.data.FAILED
import ru.telvolin.connect.logic.livedata.base.data.LOADING
import ru.telvolin.connect.logic.livedata.base.data.NONE
import ru.telvolin.connect.logic.livedata.base.data.SUCCESS
import ru.telvolin.connect.logic.viewmodel.vn.SearchSharedViewModer
import ru.telvolin.connect.screens.virt.models.PhoneNumber
import ru.telvolin.connect.ui.customviews.vn.search.result.NumbersList

class SearchNumbersPageFragment : APageFragment<SearchNumbersPageFragment.CustomListener>() {

	//region Interface
	interface CustomListener : PageFragmentListener
	//endregion

	//region Properties
	private lateinit var vRegion: ApiVirtualRegion
	/**
	 * Each lazy view is looked up and given its listener on first access only, so a listener is
	 * attached once per fragment instance.
	 */
	private val swipeRefreshLayout by lazy { initSwipeRefresh() }
	private val numbersList by lazy { initNumberList() }
	private val refreshNumbersButton by lazy { initRefreshButton() }
	private val emptyResultContainer by lazy { findView<View>(R.id.vn_search_numbers_not_found_container) }
	private val blockSomethingWrong: BlockVirtualSomethingWrong by lazy { initBlockVirtualSomethingWrong() }
	/**
	 * Scoped to the parent fragment, so page fragments under the same parent share one search
	 * state; the !! throws if this fragment has no parent.
	 */
	private val searchSharedViewModer by lazy { ViewModelProviders.of(parentFragment!!).get(SearchSharedViewModer::class.java) }
	private lateinit var vCategories: List<ApiVirtualCategory>

	/**
	 * Forwards the tapped number's category and msisdn to the host listener; nothing happens when
	 * no listener is attached.
	 */
	private val numbersListListener = NumbersList.OnActionListener { number, position ->
		listener?.onOfferNumberAction(number.categoty.toApiVirtualCategory(), PhoneNumber(number.msisdn))
	}
	//endregion

	override fun getScreenLayoutId(): Int {
		return LAYOUT
	}

	override fun init() {
		startObserve()
		// Observation starts before the search so the observer sees LOADING and the result. No
		// search is issued when the region has no name or was not set.
		if (this::vRegion.isInitialized) {
			vRegion.name?.let { searchSharedViewModer.searchVnLiveData.search(it, null, false) }
		}
	}

	private fun startObserve() {
		searchSharedViewModer.searchVnLiveData.observe(this, Observer {
			// NONE changes nothing; LOADING hides the refresh button, the empty container and the
			// error block and disables swiping until a SUCCESS or FAILED arrives.
			if (it != NONE) {
				if (it == LOADING) {
					swipeRefreshLayout.isEnabled = false
					refreshNumbersButton.visibility = View.GONE
					emptyResultContainer.visibility = View.GONE
					blockSomethingWrong.setVisible(false)
				} else if (it is SUCCESS) {
					val searchMask = searchSharedViewModer.searchVnLiveData.searchQueryMask
					// The list is stretched to the root height minus 176 dp in pixels, e.g. a 1920
					// px root at density 3 gives 1920 - 528 = 1392 px.
					numbersList.minimumHeight =
							requireView().findViewById<FrameLayout>(R.id.root).height - UtilDisplay.dpToPx(176) //TODO разобраться как корректно считать высоту
					numbersList.setItems(searchMask, it.content)
					swipeRefreshLayout.isEnabled = true
					// An empty result hides the refresh button, shows the empty container and logs
					// the not-found event each time an empty SUCCESS is delivered.
					refreshNumbersButton.visibility = if (it.content.isEmpty()) View.GONE else View.VISIBLE
					emptyResultContainer.visibility = if (it.content.isEmpty()) {
						Event.vnNumbersNotFound(requireContext())
						View.VISIBLE
					} else View.GONE

				} else if (it is FAILED) {
					val searchMask = searchSharedViewModer.searchVnLiveData.searchQueryMask
					// On failure the list is cleared and the error block shown; the refresh button
					// and empty container keep the state an earlier LOADING or SUCCESS left them
					// in.
					numbersList.setItems(searchMask, listOf())
					swipeRefreshLayout.isEnabled = true
					blockSomethingWrong.setVisible(true)
				}
			}
		})
	}

	companion object {

		private val LAYOUT = R.layout.view_search_numbers_page_fragment
		private val TAG = SearchNumbersPageFragment::class.simpleName

		fun create(vRegion: ApiVirtualRegion, vCategories: List<ApiVirtualCategory>): SearchNumbersPageFragment {
			val result = SearchNumbersPageFragment()
			// create is the only place these lateinit fields are set; init searches only when
			// vRegion has been set here.
			result.vRegion = vRegion
			result.vCategories = vCategories
			return result
		}
	}

	//region Listeners
	private fun onSwipeRefreshEvent() {
		// The spinner is stopped at once; progress is instead reflected by the LOADING state
		// disabling the swipe.
		swipeRefreshLayout.isRefreshing = false
		searchSharedViewModer.searchVnLiveData.refresh()
	}

	private fun onRefreshNumbersButtonClick(view: View) {
		searchSharedViewModer.searchVnLiveData.refresh()
	}
	//endregion

	//region Init
	private fun initSwipeRefresh(): SwipeRefreshLayout {
		val layout = findView<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
		layout.setColorSchemeColors(UtilResources.getColor(R.color.red, layout.context))
		layout.setOnRefreshListener { onSwipeRefreshEvent() }
		return layout
	}

	private fun initNumberList(): NumbersList {
		val result = findView<NumbersList>(R.id.numbers_list)
		result.setOnActionListener(numbersListListener)
		return result
	}

	private fun initRefreshButton(): Button {
		val result = findView<Button>(R.id.refresh_numbers_button)
		result.setOnClickListener { view -> onRefreshNumbersButtonClick(view) }
		return result
	}

	private fun initBlockVirtualSomethingWrong(): BlockVirtualSomethingWrong {
		// The trailing lambda is the block's retry action and calls refresh on the shared search.
		return BlockVirtualSomethingWrong(findView(R.id.virtual_something_wrong_container))
		{
			searchSharedViewModer.searchVnLiveData.refresh()
		}
	}
	//endregion
}
