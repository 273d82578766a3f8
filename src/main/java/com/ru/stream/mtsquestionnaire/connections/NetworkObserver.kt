/*
 * Contract for starting and stopping network watching and for managing the listeners told when
 * connectivity returns.
 */
package com.ru.stream.mtsquestionnaire.connections

internal interface NetworkObserver {
    fun startObserving()
    fun stopObserving()
    fun addObtainNetworkListener(listener: ObtainNetworkListener)
    fun removeObtainNetworkListener(listener: ObtainNetworkListener)
}
