/*
 * Contract for starting push with a PushConfig and registering IPushCallback listeners.
 */
package com.bytedance.ttgame.module.push.api

import android.content.Context
import com.bytedance.ttgame.framework.module.spi.IService

interface IPushService : IService {
    fun init(context: Context, pushConfig: PushConfig)

    fun addPushCallback(callback: IPushCallback)
}
