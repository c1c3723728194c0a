/*
 * Stand-in for the network module's Retrofit call and its response.
 */
package com.bytedance.retrofit2

fun interface Call<T> {
    fun execute(): SsResponse<T>
}

class SsResponse<T>(private val body: T) {
    fun body(): T = body
}
