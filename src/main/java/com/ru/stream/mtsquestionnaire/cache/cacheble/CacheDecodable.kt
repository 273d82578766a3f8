package com.ru.stream.mtsquestionnaire.cache.cacheble

/**
 * Fills the object from the cached bytes; null when nothing is cached or the file cannot be read.
 */
internal interface CacheDecodable {
    fun fromCache(data: ByteArray?)
}
