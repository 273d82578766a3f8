/*
 * Completes an Open Graph lookup after the page image download, copying title and description from
 * the parsed model and adding the downloaded file path.
 */
package ru.telvolin.connect.logic.controllers

import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.telvolin.connect.helpers.chats.models.chat.HtmlOgTagsModel

class HtmlOgTagsResultListener(private val callback: ITaskResultEx<HtmlOgTagsModel?>, private val model: HtmlOgTagsModel): ITaskResultEx<String> {
    override fun result(filepath: String?) {
        if (filepath != null) {
            callback.result(HtmlOgTagsModel(model.title, model.description, filepath))
        } else {
            callback.error(null, null)
        }
    }

    override fun error(code: String?, text: String?) {
        // A failed image download still delivers the text tags, just without an image.
        callback.result(HtmlOgTagsModel(model.title, model.description, null))
    }
}
