/*
 * Stand-in for the game SDK core's startup hook and its log channel; SdkCoreData keeps each log it
 * is handed.
 */
package com.bytedance.ttgame.sdk.module.core.internal

import android.content.Context
import com.bytedance.ttgame.core.SdkConfig
import org.json.JSONObject

interface InitHook {
    fun onInit(app: Context?, sdkConfig: SdkConfig?)
}

object SdkCoreData {
    val logs = mutableListOf<Pair<String?, JSONObject?>>()

    fun getInstance() = this

    fun sendLog(realTime: Boolean, event: String?, params: JSONObject?) {
        logs.add(event to params)
    }

    fun sendLog(event: String?, params: JSONObject?) = sendLog(true, event, params)
}
