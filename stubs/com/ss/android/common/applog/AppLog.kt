/*
 * Stand-in for the analytics library: the session key, the event channel (keeps each event) and
 * the classification of HTTP errors.
 */
package com.ss.android.common.applog

import android.content.Context
import org.json.JSONObject
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.UUID

object AppLog {
    private val sessionKey = UUID.randomUUID().toString()

    fun getSessionKey(): String = sessionKey
}

object TeaAgent {
    val events = mutableListOf<List<Any?>>()

    fun onEvent(context: Context?, category: String?, tag: String?, label: String?, value: Long, extValue: Long, extJson: JSONObject?) {
        events.add(listOf(category, tag, label, value, extValue, extJson))
    }
}

object NetUtil {
    /** 0: no error, 1: time-out, 2: connection, 3: any other. */
    fun checkHttpRequestException(tr: Throwable?, remoteIp: Array<String>?): Int = when (tr) {
        null -> 0
        is SocketTimeoutException -> 1
        is IOException -> 2
        else -> 3
    }
}
