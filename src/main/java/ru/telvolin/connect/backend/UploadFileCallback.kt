/*
 * Wraps another upload callback so that the ControllerFileDownloader queue entry keyed by filepath
 * is removed before the result or failure is passed on unchanged to responseListener.
 */
package ru.telvolin.connect.backend

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ru.telvolin.connect.backend.Data.ApiDataAttachment
import ru.telvolin.connect.logic.controllers.ControllerFileDownloader

class UploadFileCallback(private val filepath: String,
                         private val responseListener: Callback<ApiDataAttachment?>) : Callback<ApiDataAttachment?> {
    override fun onResponse(call: Call<ApiDataAttachment?>, response: Response<ApiDataAttachment?>) {
        // Removal happens for any HTTP status, since the response is not inspected.
        ControllerFileDownloader.removeTaskFromQuery(filepath)
        responseListener.onResponse(call, response)
    }

    override fun onFailure(call: Call<ApiDataAttachment?>, t: Throwable) {
        ControllerFileDownloader.removeTaskFromQuery(filepath)
        responseListener.onFailure(call, t)
    }
}
