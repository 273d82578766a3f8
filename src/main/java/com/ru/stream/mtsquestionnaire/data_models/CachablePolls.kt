/*
 * Poll list that stores itself in the cache as Gson JSON, encoded with the binary strategy's
 * charset, and reads itself back from such bytes.
 */
package com.ru.stream.mtsquestionnaire.data_models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.ru.stream.mtsquestionnaire.cache.cacheble.Cachable
import com.ru.stream.mtsquestionnaire.cache.strategies.BinaryCacheStrategy

internal class CachablePolls : Cachable {
    @SerializedName("polls")
    val polls: MutableList<Poll> = mutableListOf()

    override fun toCache(): ByteArray = Gson().toJson(this).toByteArray(BinaryCacheStrategy.charset)

    /**
     * Null, malformed or undecodable data falls back to an empty instance, so bad data adds
     * nothing instead of throwing.
     */
    override fun fromCache(data: ByteArray?) {
        val cached = try {
            Gson().fromJson(data?.toString(BinaryCacheStrategy.charset), CachablePolls::class.java) ?: CachablePolls()
        } catch (e: Exception) {
            CachablePolls()
        }
        update(cached)
    }

    /**
     * Appends the decoded polls to the existing list rather than replacing it.
     */
    private fun update(newValue: CachablePolls) {
        polls += newValue.polls
    }
}
