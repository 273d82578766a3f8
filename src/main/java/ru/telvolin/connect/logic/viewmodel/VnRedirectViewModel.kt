/*
 * A view model that owns one VnRedirectSettingsApplyErrorLiveData and shuts it down in onCleared,
 * so the live data lasts only as long as the view model.
 */
package ru.telvolin.connect.logic.viewmodel

import android.app.Application

import ru.telvolin.connect.logic.livedata.vn.VnRedirectSettingsApplyErrorLiveData
import ru.telvolin.connect.logic.viewmodel.base.AViewModel

class VnRedirectViewModel(application: Application): AViewModel (application) {

    val vnRedirectSettingsApplyErrorLiveData = VnRedirectSettingsApplyErrorLiveData()

    override fun onCleared() {
        super.onCleared()
        // Runs after the base class cleanup.
        vnRedirectSettingsApplyErrorLiveData.shutdown()
    }

}
