/*
 * Stand-in for the push SDK's client entry: keeps what the app hands it (message depend, callback,
 * process name, device ids, reported clicks) and delivers received messages to the kept
 * callback.
 */
package com.ss.android.pushmanager.client

import android.content.Context
import app.main.AbstractMessageDepend
import org.json.JSONObject

interface MessageCallback {
    fun onMessage(type: Int, data: String?, from: Int, extra: String?)
}

object MessageAppManager {
    var extraMessageDepend: AbstractMessageDepend? = null
    var callback: MessageCallback? = null
    var processName: String? = null
    var deviceIds: Pair<String, String>? = null
    val clicks = mutableListOf<List<Any?>>()

    fun inst() = this

    fun setIExtraMessageDepend(depend: AbstractMessageDepend) {
        extraMessageDepend = depend
    }

    fun initOnApplication(context: Context, callback: MessageCallback, processName: String) {
        this.callback = callback
        this.processName = processName
    }

    fun handleDeviceIds(context: Context, deviceId: String, installId: String) {
        deviceIds = deviceId to installId
    }

    fun trackClickPush(context: Context, msgId: Int, click: Boolean, postBack: String?, extra: JSONObject?) {
        clicks.add(listOf(msgId, click, postBack))
    }

    fun deliverMessage(type: Int, data: String?, from: Int, extra: String?) {
        callback?.onMessage(type, data, from, extra)
    }
}
