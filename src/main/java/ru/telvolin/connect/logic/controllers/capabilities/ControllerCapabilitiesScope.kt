/*
 * Runs capability coroutines on the default dispatcher under ControllerCapabilities.job, so
 * cancelling that job cancels coroutines launched here.
 */
package ru.telvolin.connect.logic.controllers.capabilities

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Скоуп контроллера капабилитей.
 */
class ControllerCapabilitiesScope : CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + ControllerCapabilities.job
}
