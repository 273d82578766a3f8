/*
 * Contract for registering polls by URL, showing one that is due, and pruning expired entries.
 */
package com.ru.stream.mtsquestionnaire.polls

import com.ru.stream.mtsquestionnaire.data_models.PollToShow

interface PollManager {
    fun registeredPoll(pollToShow: PollToShow, action: (url: String) -> Unit)
    fun showPoll(action: (url: String) -> Unit)
    fun removeExpiredPolls()
}
