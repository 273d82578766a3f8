package ru.zenbeno.lib_utils.url

import java.net.URLDecoder
import java.net.URLEncoder

public object UtilsUrl {

    /**
     * Возвращает текст закодированный для использования в url
     *
     * @param arg текст для кодирования
     */
    public fun encode(arg: String): String? {
        return try {
            // This is form encoding: a space becomes "+", not "%20".
            URLEncoder.encode(arg, "UTF-8")
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Возвращает раскодированный text для закодированного в url
     *
     * @param arg текст для декодирования
     */
    public fun decode(arg: String): String? {
        return try {
            // "+" decodes to a space. A malformed % escape throws and gives null.
            URLDecoder.decode(arg, "UTF-8")
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
