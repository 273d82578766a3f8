/*
 * Declares the SDK's public operations: setting subscriber numbers, registering events, starting,
 * showing polls, and pausing network observation.
 */
package com.ru.stream.mtsquestionnaire

import com.ru.stream.mtsquestionnaire.data_models.AppData

interface TnpsSdk {
    fun setCurrentMsisdnMain(msisdnMain: String?)

    fun setCurrentMsisdnSlave(msisdnSlave: String?)

    fun registerEvent(eventId: String)

    fun showPoll()

    fun start(appData: AppData, launchPoll: (String) -> Unit)

    fun resume()

    fun stop()
}
