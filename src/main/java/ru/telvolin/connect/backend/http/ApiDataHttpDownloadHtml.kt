/*
 * Retrofit endpoint that fetches a raw response body by GET from a per-call URL.
 */
package ru.telvolin.connect.backend.http

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

internal interface ApiDataHttpDownloadHtml {

    @GET
    fun downloadHtml(@Url url: String?): Call<ResponseBody>

}
