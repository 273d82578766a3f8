/*
 * Key-based storage contract: entries are written from encodable objects and decoded into objects
 * the caller supplies.
 */
package com.ru.stream.mtsquestionnaire.cache.strategies

import com.ru.stream.mtsquestionnaire.cache.cacheble.CacheDecodable
import com.ru.stream.mtsquestionnaire.cache.cacheble.CacheEncodable

internal interface CacheStrategy {
    /**
     * Returns whether the write succeeded.
     */
    fun cache(name: String, data: CacheEncodable): Boolean
    fun fromCache(name: String, data: CacheDecodable)
    fun removeFromCache(name: String)
    fun clearAllCache()
}
