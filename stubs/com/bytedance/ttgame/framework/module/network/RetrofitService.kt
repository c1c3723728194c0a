/*
 * Stand-in for the game SDK's network module: a Retrofit whose services are proxies that perform
 * each call with HttpURLConnection as the method's annotations say.
 */
package com.bytedance.ttgame.framework.module.network

import app.main.HttpHeader
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.FieldMap
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.HeaderList
import com.bytedance.retrofit2.http.Url
import com.bytedance.retrofit2.mime.TypedByteArray
import com.bytedance.ttgame.framework.module.spi.IService
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

interface IRetrofitService : IService {
    fun createNewRetrofit(baseUrl: String): IRetrofit
}

interface IRetrofit {
    fun <T> create(service: Class<T>): T
}

class RetrofitService : IRetrofitService {
    override fun createNewRetrofit(baseUrl: String) = object : IRetrofit {
        override fun <T> create(service: Class<T>): T = service.cast(
            Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { _, method, args -> call(method, args) },
        )
    }

    private fun call(method: Method, args: Array<out Any?>): Call<String> {
        var url = ""
        val headers = mutableListOf<HttpHeader>()
        var body: TypedByteArray? = null
        method.parameterAnnotations.forEachIndexed { i, annotations ->
            val arg = args[i]
            // Only each parameter's first annotation is read, and @AddCommonParam matches no
            // branch, so doGet's flag never adds common parameters here.
            when (annotations.firstOrNull()) {
                is Url -> url = arg as String
                is HeaderList -> headers.addAll(arg as List<HttpHeader>)
                is Body -> body = arg as TypedByteArray
                is FieldMap -> body = TypedByteArray(
                    "application/x-www-form-urlencoded",
                    (arg as Map<String, String>).entries.joinToString("&") {
                        URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
                    }.toByteArray(),
                )
            }
        }
        val get = method.isAnnotationPresent(GET::class.java)
        return Call {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = if (get) "GET" else "POST"
            headers.forEach { connection.setRequestProperty(it.name, it.value) }
            body?.let { typed ->
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", typed.mimeType)
                connection.outputStream.use { it.write(typed.bytes ?: ByteArray(0)) }
            }
            // An error status makes inputStream throw, so execute throws instead of returning a
            // response as Retrofit does.
            SsResponse(connection.inputStream.bufferedReader().use { it.readText() })
        }
    }
}
