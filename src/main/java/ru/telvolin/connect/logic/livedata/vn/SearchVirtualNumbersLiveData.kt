package ru.telvolin.connect.logic.livedata.vn

import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.telvolin.connect.backend.Data.virt.search.ApiVirtualSearchMsisdn
import ru.telvolin.connect.logic.controllers.ControllerApi
import ru.telvolin.connect.logic.entities.vn.EntityCategory
import ru.telvolin.connect.logic.entities.vn.search.EntityNumber
import ru.telvolin.connect.logic.entities.vn.search.EntitySearchQueryMask
import ru.telvolin.connect.logic.livedata.base.SourceObserverLiveData
import ru.telvolin.connect.logic.livedata.base.data.DataState
import ru.telvolin.connect.logic.livedata.base.data.FAILED
import ru.telvolin.connect.logic.livedata.base.data.LOADING
import ru.telvolin.connect.logic.livedata.base.data.SUCCESS

/**
 * Virtual numbers found in a region for the known categories and an optional search mask. Each
 * search posts LOADING, then the numbers grouped by category (SUCCESS) or FAILED.
 */
class SearchVirtualNumbersLiveData : SourceObserverLiveData<DataState<List<EntityNumber>>>(false) {

    private var region: String? = null

    private var vnCategories: List<EntityCategory> = listOf()

    /**
     * The mask of the last search, null for a search without one.
     */
    var searchQueryMask: EntitySearchQueryMask? = null
        private set

    /**
     * The categories to search in. Set after a search was asked for, they run it again.
     */
    fun setVnCategories(categories: List<EntityCategory>) {
        vnCategories = categories
        if (region != null) refresh()
    }

    /**
     * With force false, the same region and mask as the last successful search are not asked for
     * again.
     */
    @JvmOverloads
    fun search(region: String, searchQueryMask: EntitySearchQueryMask?, force: Boolean = true) {
        if (!force && region == this.region && searchQueryMask == this.searchQueryMask && value is SUCCESS) return
        this.region = region
        this.searchQueryMask = searchQueryMask
        refresh()
    }

    /**
     * Repeats the last search; nothing happens before the first one.
     */
    fun refresh() {
        val region = region ?: return
        val categories = vnCategories
        val mask = searchQueryMask
        postValue(LOADING)
        ControllerApi.virtualSearchNumbers(
            region,
            categories.map { it.id },
            mask?.mask,
            object : ITaskResultEx<List<ApiVirtualSearchMsisdn>?> {
                override fun result(result: List<ApiVirtualSearchMsisdn>?) {
                    // A result for an older search is dropped.
                    if (region != this@SearchVirtualNumbersLiveData.region || mask != searchQueryMask) return
                    val msisdns = result ?: listOf()
                    postValue(SUCCESS(EntityNumber.from(categories.associateWith { category ->
                        msisdns.filter { it.categoryId == category.id }
                    })))
                }

                override fun error(code: String?, cause: String?) {
                    if (region != this@SearchVirtualNumbersLiveData.region || mask != searchQueryMask) return
                    postValue(FAILED(cause ?: code))
                }
            }
        )
    }

    override fun onRegisterObserve() {}

    override fun onUnregisterObserve() {}
}
