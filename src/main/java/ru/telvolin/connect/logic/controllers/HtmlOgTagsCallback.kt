/*
 * Handles the Retrofit reply for a web page and turns its Open Graph tags into an HtmlOgTagsModel
 * for the callback. Both the reply and the failure path first remove the page URL from the
 * downloader's task queue. When loadImage is set and the page names an image, the image download
 * is chained through HtmlOgTagsResultListener, which delivers the final model. Otherwise the model
 * goes straight to the callback with no image path.
 */
package ru.telvolin.connect.logic.controllers

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.telvolin.connect.helpers.HelperChatMedia
import ru.telvolin.connect.helpers.chats.models.chat.HtmlOgTagsModel

class HtmlOgTagsCallback(
    private val siteUrl: String,
    private val loadImage: Boolean,
    private val callback: ITaskResultEx<HtmlOgTagsModel?>
): Callback<ResponseBody> {

    /**
     * Вызывается, когда сервер вернул какой-либо ответ
     */
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        ControllerFileDownloader.removeTaskFromQuery(siteUrl)

        if (response.isSuccessful) {
            // A missing body is handled like a page without readable tags.
            val model = response.body()?.string()?.let { HelperChatMedia.parseOGTags(it) }
            if (model != null) {
                if (loadImage) {
                    if (model.imageFilepath != null) {
                        // The image path from the parsed tags is the download source, and the
                        // listener replaces it with the file path the download returns.
                        ControllerApi.downloadFile(model.imageFilepath, true, HtmlOgTagsResultListener(callback, model))
                    }
                    else {
                        callback.result(HtmlOgTagsModel(model.title, model.description, null))
                    }
                }
                else {
                    callback.result(HtmlOgTagsModel(model.title, model.description, null))
                }
            }
            else {
                // Tags that cannot be parsed still count as success and yield a model with every
                // field null.
                callback.result(HtmlOgTagsModel(null, null, null))
            }
        }
        else {
            // An HTTP error status is reported with no code or text.
            callback.error(null, null)
        }
    }

    /**
     * Вызывается, когда не удалось отправить запрос или по какой-то другой ошибке не удалось получить ответ
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        ControllerFileDownloader.removeTaskFromQuery(siteUrl)
        callback.error(null, t.localizedMessage)
    }
}
