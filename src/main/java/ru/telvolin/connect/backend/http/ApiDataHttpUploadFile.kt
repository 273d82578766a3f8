/*
 * Retrofit endpoint for a whole-file multipart upload, like the chunked one but without the
 * partial headers. The path fills the relative URL, instance and token go as headers, and the
 * reply is attachment data.
 */
package ru.telvolin.connect.backend.http

import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import ru.telvolin.connect.backend.Data.ApiDataAttachment

internal interface ApiDataHttpUploadFile {
    @Multipart
    @POST("{url}")
    fun uploadFile(
        @Path("url") path: String?,
        @Header("X-instance-id") instanceId: String?,
        @Header("Authorization") accessToken: String?,
        @Part file: MultipartBody.Part?,
        @Part thumbnail: MultipartBody.Part?):
        Call<ApiDataAttachment?>
}
