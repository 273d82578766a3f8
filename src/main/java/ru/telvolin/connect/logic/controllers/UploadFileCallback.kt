/*
 * Retrofit callback for an attachment upload that routes the HTTP outcome to one of two listeners
 * depending on chunkUpload. In chunked mode a 202 and every failure become an HttpCodesEnum status
 * on the optional chunk listener, while any other success still delivers the parsed body to the
 * main listener. In non-chunked mode everything goes to the main listener: the body on success,
 * the HTTP code and message on an error status, and the exception message on a transport failure.
 */
package ru.telvolin.connect.logic.controllers

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ru.zenbeno.lib_async.interfaces.ITaskResult
import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.zenbeno.lib_utils.logs.UtilsLog
import ru.telvolin.connect.backend.Data.ApiDataAttachment
import ru.telvolin.connect.backend.http.HttpCodesEnum

class UploadFileCallback internal constructor(
    private val chunkUpload: Boolean,
    private val chunksListener: ITaskResult<HttpCodesEnum>?,
    private val listener: ITaskResultEx<ApiDataAttachment?>
) : Callback<ApiDataAttachment?> {

    override fun onResponse(call: Call<ApiDataAttachment?>, response: Response<ApiDataAttachment?>) {
        UtilsLog.d(
            ControllerApi::class.java.simpleName,
            "onResponse, isSuccessful: " + response.isSuccessful + ", code: " + response.code()
        )

        if (response.isSuccessful) {
            // Example: a chunked upload answered 202 reports CHUCK_ACCEPTED, while a 200 on the
            // same upload falls through and delivers the body.
            if (chunkUpload && HTTP_ACCEPTED == response.code()) {
                chunksListener?.result(HttpCodesEnum.CHUCK_ACCEPTED)
            } else {
                listener.result(response.body())
            }
        } else {
            // Chunked uploads report failures through the chunk listener instead of the main listener
            if (chunkUpload) {
                // 400 and 500 share one status, 503 has its own, and any other error code becomes
                // CHUNK_FAILED.
                if (HTTP_BAD_REQUEST == response.code() || HTTP_INTERNAL_ERROR == response.code()) {
                    chunksListener?.result(HttpCodesEnum.CHUNK_SERVER_INTERNAL_ERROR)
                } else if (HTTP_UNAVAILABLE == response.code()) {
                    chunksListener?.result(HttpCodesEnum.SERVICE_UNAVAILABLE)
                } else {
                    chunksListener?.result(HttpCodesEnum.CHUNK_FAILED)
                }
            } else {
                listener.error(response.code().toString(), response.message())
            }
        }
    }

    override fun onFailure(call: Call<ApiDataAttachment?>, t: Throwable) {
        UtilsLog.d(ControllerApi::class.java.simpleName, "onFailure: " + t.localizedMessage)
        t.printStackTrace()

        if (chunkUpload) {
            // In chunked mode a transport failure looks the same as a rejected chunk.
            chunksListener?.result(HttpCodesEnum.CHUNK_FAILED)
        } else {
            listener.error(null, t.localizedMessage)
        }
    }

    companion object {
        private const val HTTP_ACCEPTED = 202
        private const val HTTP_BAD_REQUEST = 400
        private const val HTTP_INTERNAL_ERROR = 500
        private const val HTTP_UNAVAILABLE = 503
    }
}
