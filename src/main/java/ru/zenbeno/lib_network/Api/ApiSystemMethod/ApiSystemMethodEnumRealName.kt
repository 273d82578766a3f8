/*
 * Supplies the name that message JSON uses for each enum constant.
 */
package ru.zenbeno.lib_network.Api.ApiSystemMethod

interface ApiSystemMethodEnumRealName {
    val realName: String
}
