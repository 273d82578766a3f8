package ru.telvolin.connect.logic.livedata.vn

import ru.tormevex.utils.sp.SpSection
import ru.telvolin.connect.helpers.vn.HelperVnRedirect
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.logic.livedata.base.SpSourceObserverLiveData

/**
 * True while the master profile or one of its slaves has redirect settings that failed to apply.
 * It watches the preference section where HelperVnRedirect keeps those flags.
 */
class VnRedirectSettingsApplyErrorLiveData : SpSourceObserverLiveData<Boolean>(HelperVnRedirect.getSpSectionName()) {

    override fun getData(sp: SpSection?, spKey: String?, changedKey: String?): Boolean {
        return ControllerAuth.getMasterProfile() != null && HelperVnRedirect.getAnyProfileRedirectSettingsApplyErrorStatus()
    }
}
