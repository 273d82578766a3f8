/*
 * Deserializes JSON into a reified T, keeping generic arguments through TypeToken.
 */
package ru.telvolin.connect.utils

import com.google.common.reflect.TypeToken
import com.google.gson.Gson

inline fun <reified T : Any> Gson.fromJson(json: String): T =
    this.fromJson(json, object : TypeToken<T>() {}.type)
