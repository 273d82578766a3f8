/*
 * Maps short category codes to display names; "N" maps to "0" and any other code maps to null.
 */
package ru.telvolin.connect.application.appsflyer.helper

object HelperVn {
    fun mapCategory(id: String): String? =
        when (id) {
            "PL" -> "Platinum"
            "PM" -> "Premium"
            "VI" -> "VIP"
            "PG" -> "Prestige"
            "G" -> "Gold"
            "N" -> "0"
            else -> null
        }
}
