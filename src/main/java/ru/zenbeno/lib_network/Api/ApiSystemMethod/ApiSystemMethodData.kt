/*
 * Serializes a payload to JSON through UtilsJson and hashes that same JSON for getHash.
 */
package ru.zenbeno.lib_network.Api.ApiSystemMethod

import ru.zenbeno.lib_datatype.json.UtilsJson
import ru.zenbeno.lib_utils.crypto.UtilsCrypto

interface ApiSystemMethodData {
    fun toJson(): String = UtilsJson.toJson(this)
    fun getHash(): String = UtilsCrypto.md5(UtilsJson.toJson(this))
}
