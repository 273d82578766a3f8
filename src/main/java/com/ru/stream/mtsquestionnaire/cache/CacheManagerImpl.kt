/*
 * Saves and loads the poll list through a binary file strategy, using one fixed key. Each call
 * wraps the list in a CachablePolls holder. Every method builds a fresh BinaryCacheStrategy from
 * the stored context before using it, so the lateinit strategy field is always set before it is
 * read.
 */
package com.ru.stream.mtsquestionnaire.cache

import android.content.Context
import com.ru.stream.mtsquestionnaire.cache.strategies.BinaryCacheStrategy
import com.ru.stream.mtsquestionnaire.cache.strategies.CacheStrategy
import com.ru.stream.mtsquestionnaire.data_models.CachablePolls
import com.ru.stream.mtsquestionnaire.data_models.Poll

internal class CacheManagerImpl(private val context: Context): CacheManager {
    /**
     * Used as the file name in the binary cache folder, so read, write and remove all target the
     * same entry.
     */
    private val pollsName = "Polls"
    private lateinit var strategy: CacheStrategy

    override fun getPolls(): List<Poll> {
        strategy = BinaryCacheStrategy(context)
        val cachablePolls = CachablePolls()
        // The holder is filled in place, and the returned list is whatever its decoding left in
        // polls.
        strategy.fromCache(pollsName, cachablePolls)
        return cachablePolls.polls
    }

    override fun cachePolls(polls: List<Poll>) {
        strategy = BinaryCacheStrategy(context)
        val cachablePolls = CachablePolls()
        cachablePolls.polls.addAll(polls)
        strategy.cache(pollsName, cachablePolls)
    }

    override fun removePolls() {
        strategy = BinaryCacheStrategy(context)
        strategy.removeFromCache(pollsName)
    }
}
