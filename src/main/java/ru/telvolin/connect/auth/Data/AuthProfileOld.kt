/*
 * Gson-mapped profile record whose JSON keys come from the SerializedName annotations, with has*
 * getters that are true only for non-null, non-empty values. A builder companion parses JSON into
 * an instance, and toJsonString writes it back.
 */
package ru.telvolin.connect.auth.Data

import com.google.gson.annotations.SerializedName

import ru.zenbeno.lib_datatype.json.UtilsJson

open class AuthProfileOld {

    /**
     * The JSON key is abonent, not fio.
     */
    @SerializedName("abonent")
    var fio: String? = null

    @SerializedName("access_token")
    var accessToken: String? = null
    val hasAccessToken: Boolean
        get() = !accessToken.isNullOrEmpty()

    @SerializedName("msisdn")
    var msisdn: String? = null
    val hasMsisdn: Boolean
        get() = !msisdn.isNullOrEmpty()

    @SerializedName("impi")
    var impi: String? = null
    val hasImpi: Boolean
        get() = !impi.isNullOrEmpty()

    @SerializedName("impu")
    var impu: String? = null
    val hasImpu: Boolean
        get() = !impu.isNullOrEmpty()

    @SerializedName("pcscf")
    var pcscf: String? = null
    val hasPcscf: Boolean
        get() = !pcscf.isNullOrEmpty()

    @SerializedName("realm")
    var realm: String? = null
    val hasRealm: Boolean
        get() = !realm.isNullOrEmpty()

    val hasFio: Boolean
        get() = !fio.isNullOrEmpty()

    @Suppress("FunctionName")
    companion object Builder {
        // Parses through UtilsJson. Any exception is printed and turned into null, so callers must
        // handle a null profile.
        fun fromJson(json: String): AuthProfileOld? {
            return try {
                UtilsJson.fromJson(json, AuthProfileOld::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Serializes through UtilsJson, including the annotated keys.
     */
    fun toJsonString(): String = UtilsJson.toJson(this)

}
