/*
 * Holds one SearchVirtualNumbersLiveData created with the view model, and extends AndroidViewModel
 * directly rather than AViewModel.
 */
package ru.telvolin.connect.logic.viewmodel.vn

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import ru.telvolin.connect.logic.livedata.vn.SearchVirtualNumbersLiveData

class SearchSharedViewModer(application: Application) : AndroidViewModel(application) {
    val searchVnLiveData = SearchVirtualNumbersLiveData()
}
