/*
 * Listener given a PushInfo for each opened push.
 */
package com.bytedance.ttgame.module.push.api

interface IPushCallback {
    fun onReceivedPush(pushInfo: PushInfo)
}
