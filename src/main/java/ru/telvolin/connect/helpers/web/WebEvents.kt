package ru.telvolin.connect.helpers.web

import java.util.HashMap

/**
 * Надстройка для веб клиента. Тут хранятся получения событий при жизни веб клиента
 * Некоторые функции имеют реализацию по умолчанию
 */
interface WebEvents {

    /**
     * True ends the flow; the url is passed to finishWithUrl and never loaded.
     */
    fun checkTermUrl(url: String?): Boolean

    fun checkBackUrl(url: String?): Boolean = false

    fun checkFailUrl(url: String?): Boolean = false

    val cookies: HashMap<String, String>?

    fun loadStartUrl(callback: OnStartUrlComplete)

    /**
     * Returning true hides the WebView. The callback can queue a follow-up url.
     */
    fun checkSpecialUrls(url: String?, redirectCallback: OnSpecialRedirect?): Boolean = false

    fun finishWithError(code: String?, text: String?)

    fun finishWithUrl(url: String?)
}
