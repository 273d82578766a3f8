/*
 * Retrofit endpoint that streams a file body from a URL given per call.
 */
package ru.telvolin.connect.backend.http

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

internal interface ApiDataHttpDownloadFile {
    @GET
    @Streaming
    fun downloadFile(@Url url: String?): Call<ResponseBody>
}
