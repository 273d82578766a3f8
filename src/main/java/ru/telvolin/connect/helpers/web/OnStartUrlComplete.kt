package ru.telvolin.connect.helpers.web

/**
 * Passed to WebEvents.loadStartUrl, which reports the url to start with through this callback.
 */
public interface OnStartUrlComplete {

    /**
     * Начать работу с веб сайтом с переданной ссылкой
     *
     * @param url ссылка, с которой начнется работа с веб интерфейсом
     */
    fun onUrl(url: String)
}
