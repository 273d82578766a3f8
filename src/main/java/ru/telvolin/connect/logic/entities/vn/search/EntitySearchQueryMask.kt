/*
 * Turns a DEF code and a digit fragment into a mask starting with 7.
 */
package ru.telvolin.connect.logic.entities.vn.search

import ru.telvolin.connect.logic.entities.vn.EntityDefCode

data class EntitySearchQueryMask(
    val defCode: EntityDefCode,
    val number: String,
) {

    val mask: String
        get() {
            // Uses data class equality, so any EntityDefCode("XXX") counts as the any-code case.
            return if (defCode == EntityDefCode.anyDefCode) {
                when (number.length) {
                    in (1..6) -> "7???%$number%"
                    7 -> "7???$number"
                    else -> ""
                }
            } else {
                // Example: code "912" with number "55" gives "7912%55%". Eight or more digits give
                // an empty mask.
                when (number.length) {
                    0 -> "7${defCode.code}%"
                    in (1..6) -> "7${defCode.code}%$number%"
                    7 -> "7${defCode.code}$number"
                    else -> ""
                }
            }
        }
}
