package ru.telvolin.connect.logic.livedata.messenger

import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpCapabilitiesResponse
import ru.telvolin.connect.helpers.chats.models.capability.CapabilityModel
import ru.telvolin.connect.logic.controllers.ControllerApi
import ru.telvolin.connect.logic.livedata.base.SourceObserverLiveData
import ru.telvolin.connect.logic.livedata.base.data.DataState
import ru.telvolin.connect.logic.livedata.base.data.FAILED
import ru.telvolin.connect.logic.livedata.base.data.LOADING
import ru.telvolin.connect.logic.livedata.base.data.SUCCESS

/**
 * RCS capabilities of the other side of a chat. Each request posts LOADING, then SUCCESS when the
 * number can chat over RCS, or FAILED (not capable, an error or a timeout).
 */
class RcsCapabilitiesLiveData : SourceObserverLiveData<DataState<ApiDataMessagingMsrpCapabilitiesResponse>>(false) {

    fun sendCapabilitiesRequest(model: CapabilityModel) {
        postValue(LOADING)
        ControllerApi.sendRcsCapabilitiesRequest(
            model.instanceId,
            model.ourMsisdn,
            model.toMsisdn,
            model.timeout,
            callback = object : ITaskResultEx<ApiDataMessagingMsrpCapabilitiesResponse?> {
                override fun result(result: ApiDataMessagingMsrpCapabilitiesResponse?) {
                    if (result != null && result.chat) {
                        postValue(SUCCESS(result))
                    } else {
                        postValue(FAILED(null))
                    }
                }

                override fun error(code: String?, cause: String?) {
                    postValue(FAILED(cause ?: code))
                }
            }
        )
    }

    override fun onRegisterObserve() {}

    override fun onUnregisterObserve() {}
}
