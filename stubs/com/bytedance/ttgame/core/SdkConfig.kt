/*
 * Stand-in for the game SDK core's startup config: the app id, the channel and the push section,
 * as plain data handed to each InitHook.
 */
package com.bytedance.ttgame.core

class SdkConfig(val appId: String?, val channel: String, val pushConfig: Push?) {
    class Push(
        val enable: Boolean,
        val pushAppName: String,
        val pushChannelId: String?,
        val pushChannelName: String?,
        val pushBlackList: String?,
        val appOverseaHost: String?,
        val redBadgeShow: Boolean,
        val redMaxShowTimes: Int,
        val redShowStrategy: String?,
    )
}
