package com.ru.stream.mtsquestionnaire.cache.cacheble

/**
 * Written to and read back from the cache.
 */
internal interface Cachable : CacheEncodable, CacheDecodable
