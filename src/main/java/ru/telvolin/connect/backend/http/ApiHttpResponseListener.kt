/*
 * Adapts Retrofit's attachment callback to two hooks. Every HTTP reply, error codes included, goes
 * to response. Transport failures of any kind go to timeout.
 */
package ru.telvolin.connect.backend.http

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ru.telvolin.connect.backend.Data.ApiDataAttachment

internal interface ApiHttpResponseListener : Callback<ApiDataAttachment> {

    fun response(request: Call<ApiDataAttachment>, response: Response<ApiDataAttachment>)

    override fun onResponse(request: Call<ApiDataAttachment>, response: Response<ApiDataAttachment>) {
        response(request, response)
    }

    fun timeout(reason: Throwable)

    override fun onFailure(request: Call<ApiDataAttachment>, reason: Throwable) {
        timeout(reason)
    }

}
