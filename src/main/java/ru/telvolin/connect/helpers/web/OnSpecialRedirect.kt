package ru.telvolin.connect.helpers.web

/**
 * WebClient implements this by storing the url and loading it after the current page finishes.
 */
public interface OnSpecialRedirect {

    /**
     * Выполнить переход по специальной ссылки
     *
     * @param url url, который необходимо запросить для продолжения работы веба
     */
    fun redirectTo(url: String)
}
