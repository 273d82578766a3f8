package ru.tormevex.views.helpers;

import android.content.Context;

/**
 * Обработчик нажатия на ссылку в тексте
 * 
 * 
 */
public interface ITextViewLinkClickHandler {

    /**
     * @param url
     *            текст ссылки, на которую кликнули
     * @param context
     *            контекст
     */
    void click(String url, Context context);
}
