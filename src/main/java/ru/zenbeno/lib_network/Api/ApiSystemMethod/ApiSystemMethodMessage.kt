/*
 * Builds and parses the JSON envelope of an API message: three enum keys, a request id, a status,
 * an error and a typed payload. toMessageString serializes the object and replaces the enums with
 * realName. fromMessageString reverses this, finding constants by realName and asking
 * ApiSystemMethodConfig for the payload class. Every enum must therefore implement
 * ApiSystemMethodEnumRealName, and every triple must be registered first.
 */
package ru.zenbeno.lib_network.Api.ApiSystemMethod

import java.util.UUID

import org.json.JSONObject

import ru.zenbeno.lib_datatype.json.UtilsJson
import ru.zenbeno.lib_utils.collections.UtilsKVMap

open class ApiSystemMethodMessage<TypeEnum : Enum<TypeEnum>, SystemEnum : Enum<SystemEnum>, MethodEnum : Enum<MethodEnum>>(
        open var type: TypeEnum,
        open var system: SystemEnum,
        open var method: MethodEnum,
        open var request_id: String? = null,
        open var status: String? = null,
        open var error: ApiSystemMethodError? = null,
        open var data: ApiSystemMethodData? = null) {

    open fun toMessageString(): String {
        // Assigns a random UUID only when no id is set. The object keeps it, so repeated calls
        // send the same id.
        request_id = if (request_id == null) UUID.randomUUID().toString() else request_id
        return JSONObject(UtilsJson.toJson(this)).apply {
            // Overwrites the serialized enum values with realName. The cast throws
            // ClassCastException if an enum does not implement ApiSystemMethodEnumRealName.
            put("type", (type as ApiSystemMethodEnumRealName).realName)
            put("system", (system as ApiSystemMethodEnumRealName).realName)
            put("method", (method as ApiSystemMethodEnumRealName).realName)
        }.toString()
    }

    /**
     * Leaves out type, request_id, status and error, so two messages with equal system, method and
     * payload hash alike. A null data contributes a null value.
     */
    open fun getHash(): String = UtilsKVMap.hash(
            mapOf(
                    "system" to (system as ApiSystemMethodEnumRealName).realName,
                    "method" to (method as ApiSystemMethodEnumRealName).realName,
                    "data" to data?.getHash()
            )
    )


    companion object Builder {

        // Returns null when the message lacks type/system/method or cannot be parsed
        inline fun <reified TypeEnum : Enum<TypeEnum>,
                        reified SystemEnum : Enum<SystemEnum>,
                        reified MethodEnum : Enum<MethodEnum>>
                fromMessageString(json: String): ApiSystemMethodMessage<TypeEnum, SystemEnum, MethodEnum>? = try {
                    JSONObject(json).run {
                        if (this.has("type") && this.has("system") && this.has("method")) {

                            object {
                                /**
                                 * Each lookup throws when a name has no matching constant, and the
                                 * outer catch turns that into null.
                                 */
                                var type = this@Builder.getEnumByRealName<TypeEnum>(this@run.getString("type"))
                                var system = this@Builder.getEnumByRealName<SystemEnum>(this@run.getString("system"))
                                var method = this@Builder.getEnumByRealName<MethodEnum>(this@run.getString("method"))
                            }.let {
                                val type = it.type
                                val system = it.system
                                val method = it.method

                                // The payload class comes from the registered triple. A missing
                                // "data" key, an unregistered triple or a null fromJson result all
                                // throw, and the call returns null.
                                val data = ApiSystemMethodConfig.getKClass(type, system, method).let { clazz ->
                                    UtilsJson.fromJson<ApiSystemMethodData>(this@run[ApiSystemMethodMessage<TypeEnum,SystemEnum,MethodEnum>::data.name].toString(), clazz.java)!!
                                }

                                ApiSystemMethodMessage<TypeEnum, SystemEnum, MethodEnum>(
                                        type,
                                        system,
                                        method,
                                        this@run.opt(ApiSystemMethodMessage<TypeEnum,SystemEnum,MethodEnum>::request_id.name)?.toString(),
                                        this@run.opt(ApiSystemMethodMessage<TypeEnum,SystemEnum,MethodEnum>::status.name)?.toString(),
                                        this@run.opt(ApiSystemMethodMessage<TypeEnum,SystemEnum,MethodEnum>::error.name)?.let { err -> UtilsJson.fromJson(err.toString(), ApiSystemMethodError::class.java) },
                                        data
                                )
                            }

                        } else {
                            null
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }

        // Scans the enum's constants for a matching realName. first throws NoSuchElementException
        // when none matches.
        inline fun <reified T : Enum<T>> getEnumByRealName(realName: String) =
                T::class.java.enumConstants.first { eclass ->
                    (eclass as ApiSystemMethodEnumRealName).realName == realName
                }
    }
}
