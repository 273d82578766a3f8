/*
 * Holds passport details as nullable strings, dates included, so absent values stay null and no
 * format is checked; the class is open and marked as ApiSystemMethodData.
 */
package ru.telvolin.connect.backend.Data.virt.contract

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class Passport(

    val given_name: String?,
    val last_name: String?,
    val middle_name: String?,
    val full_name: String?,
    val birth_date: String?,
    val place_of_birth: String?,
    val gender: String?,
    val prefix: String?,
    val identification_id: String?,
    val issuing_date: String?,
    val issuing_authority: String?,
    val issuing_authority_code: String?,
    val full_address: String?

): ApiSystemMethodData
