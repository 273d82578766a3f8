/*
 * Contract for objects that turn themselves into bytes for a cache strategy.
 */
package com.ru.stream.mtsquestionnaire.cache.cacheble

internal interface CacheEncodable {
    fun toCache() : ByteArray
}
