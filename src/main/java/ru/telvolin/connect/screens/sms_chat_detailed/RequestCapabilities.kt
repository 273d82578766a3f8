package ru.telvolin.connect.screens.sms_chat_detailed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.telvolin.connect.backend.ApiConfig
import ru.telvolin.connect.helpers.chats.models.capability.CapabilityModel

internal suspend fun ScreenChatDetailed.requestCapabilities(triple: Triple<String, String, String>) {
    withContext(Dispatchers.Default) {
        // The Triple's parts fill the first three arguments in order, and the capability request
        // timeout is passed last.
        viewModel.rcsCapabilitiesLiveData.sendCapabilitiesRequest(
            CapabilityModel(triple.first, triple.second, triple.third, ApiConfig.CAPABILITY_REQUEST_TIMEOUT)
        )
    }
}
