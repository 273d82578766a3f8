/*
 * ApiMessage carries one backend message: its type, system and method, an optional request id, a
 * status string, an optional error structure and an optional typed data payload. The Builder
 * companion makes instances either by parsing a JSON message string or from a data object alone.
 * The status and error accessors read the status and error values on the message. The error
 * accessors give values only when the status is "error" and the error has a non-empty code.
 */
package ru.telvolin.connect.backend

import org.json.JSONObject

import ru.zenbeno.lib_datatype.json.UtilsJson
import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodConfig
import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData
import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodEnumRealName
import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodError
import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodMessage

class ApiMessage : ApiSystemMethodMessage<ApiType, ApiSystem, ApiMethod> {
    constructor(
        type: ApiType,
        system: ApiSystem,
        method: ApiMethod,
        id: String? = null,
        result: String? = null,
        error: ApiSystemMethodError? = null,
        data: ApiSystemMethodData? = null
    ) : super(type, system, method, id, result, error, data)

    /**
     * Status is compared ignoring case, so "OK" also counts; a null or empty status gives false.
     */
    val isOk: Boolean
        get() = !status.isNullOrEmpty() && status.equals("ok", true)
    val isOkWithData: Boolean
        get() = isOk && data != null
    val isError: Boolean
        get() = !status.isNullOrEmpty() && status.equals("error", true)
    /**
     * Example: status "Error" with an error whose code is "" gives false, so errorCode, errorType
     * and errorText all return null.
     */
    val isErrorWithStruct: Boolean
        get() {
            if (isError && error != null) {
                if (!error!!.code.isNullOrEmpty()) {
                    return true
                }
            }

            return false
        }

    /**
     * Null unless isErrorWithStruct holds; the three getters below share this gate.
     */
    val errorCode: String?
        get() {
            var result: String? = null
            if (isErrorWithStruct && error != null) {
                result = error!!.code
            }
            return result
        }

    val errorType: String?
        get() {
            var result: String? = null
            if (isErrorWithStruct && error != null) {
                result = error!!.type
            }
            return result
        }

    val errorText: String?
        get() {
            var result: String? = null
            if (isErrorWithStruct && error != null) {
                result = error!!.text
            }
            return result
        }

    /**
     * A null errorType never matches, so all three isType flags are false for non-structured
     * errors.
     */
    val isTypeNone: Boolean
        get() = "none".equals(errorType, true)

    val isTypeToast: Boolean
        get() = "toast".equals(errorType, true)

    val isTypeAlert: Boolean
        get() = "alert".equals(errorType, true)

    companion object Builder {
        // The match is exact and case-sensitive; first throws NoSuchElementException when no
        // constant matches.
        private inline fun <reified T : ApiSystemMethodEnumRealName> Array<T>.findByRealName(name: String): T {
            return first{ it.realName == name }
        }

        fun fromMessageString(json: String): ApiMessage? {
            try {
                val obj = JSONObject(json)
                // If any of these three keys is absent, the method returns null without throwing.
                if (obj.has("type") && obj.has("system") && obj.has("method")) {
                    val type = ApiType.values().findByRealName(obj.getString("type"))
                    val system = ApiSystem.values().findByRealName(obj.getString("system"))
                    val method = ApiMethod.values().findByRealName(obj.getString("method"))
                    // The status value is passed in the constructor's result position.
                    val request_id = if (obj.has("request_id")) obj.getString("request_id") else null
                    val status = if (obj.has("status")) obj.getString("status") else null
                    val error = if (obj.has("error")) UtilsJson.fromJson(obj.getString("error"), ApiSystemMethodError::class.java) else null
                    // The payload class depends on the type, system and method triple, so these
                    // must be resolved before data is decoded.
                    val clazz = ApiSystemMethodConfig.getKClass(type, system, method).java
                    // A JSON null "data" gives a null payload instead of a decode attempt.
                    val data = if (obj.has("data") && !obj.isNull("data")) UtilsJson.fromJson(obj.getString("data"), clazz) as ApiSystemMethodData else null
                    return ApiMessage(type, system, method, request_id, status, error, data)
                }
            } catch (e: Exception) {
                // Malformed JSON, an unknown name or a failed decode or cast is logged here, and
                // the caller gets null.
                e.printStackTrace()
            }
            return null
        }

        fun fromData(data: ApiSystemMethodData): ApiMessage? {
            try {
                // The type, system and method come from the data object's registered link. The
                // message has no request id, status or error.
                val link = ApiSystemMethodConfig.getLinked(data)
                return ApiMessage(link.type as ApiType, link.system as ApiSystem, link.method as ApiMethod, data = data)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }
}
