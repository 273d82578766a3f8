/*
 * Contract for reading, storing and deleting the cached list of polls.
 */
package com.ru.stream.mtsquestionnaire.cache

import com.ru.stream.mtsquestionnaire.data_models.Poll

internal interface CacheManager {
    fun getPolls(): List<Poll>
    fun cachePolls(polls: List<Poll>)
    fun removePolls()
}
