/*
 * Retrofit service behind PushHttpClient; each request names its full url. The leading Boolean of
 * doGet asks for the common parameters.
 */
package com.bytedance.ttgame.module.push.network

import app.main.HttpHeader
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.FieldMap
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.HeaderList
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.Url
import com.bytedance.retrofit2.mime.TypedByteArray

interface PushNetwork {
    @GET
    fun doGet(@AddCommonParam addCommonParams: Boolean, @Url url: String?, @HeaderList headers: List<HttpHeader>): Call<String>

    @POST
    fun doPost(@Url url: String?, @HeaderList headers: List<HttpHeader>, @FieldMap fields: Map<String, String>): Call<String>

    @POST
    fun doPost(@Url url: String?, @HeaderList headers: List<HttpHeader>, @Body body: TypedByteArray): Call<String>
}
