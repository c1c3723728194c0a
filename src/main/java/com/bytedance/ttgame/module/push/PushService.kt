/*
 * Connects the SDK's push module to the shared PushManager instance. init passes a PushConfig
 * straight to PushManager, and addPushCallback appends listeners to its callback list, which
 * IntransitActivity notifies for each opened push. During SDK startup, onInit rebuilds a
 * PushConfig from the SDK config's push section and calls init, but only when that section exists
 * and is enabled.
 */
package com.bytedance.ttgame.module.push

import android.content.Context
import app.optional.push.PushManager
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.module.push.api.IPushCallback
import com.bytedance.ttgame.module.push.api.IPushService
import com.bytedance.ttgame.module.push.api.PushConfig
import com.bytedance.ttgame.sdk.module.core.internal.InitHook
import com.bytedance.ttgame.sdk.module.utils.NumberUtils

class PushService : IPushService, InitHook {
    override fun init(context: Context, pushConfig: PushConfig) {
        PushManager.getInstance().init(context, pushConfig)
    }

    override fun addPushCallback(callback: IPushCallback) {
        PushManager.getInstance().getCallbacks().add(callback)
    }

    override fun onInit(app: Context?, sdkConfig: SdkConfig?) {
        if (sdkConfig?.pushConfig != null && sdkConfig.pushConfig.enable) {
            val pushAppName = sdkConfig.pushConfig.pushAppName
            val pushChannelId = sdkConfig.pushConfig.pushChannelId
            val pushChannelName = sdkConfig.pushConfig.pushChannelName
            val pushBlackList = sdkConfig.pushConfig.pushBlackList
            val appOverseaHost = sdkConfig.pushConfig.appOverseaHost
            val redBadgeShow = sdkConfig.pushConfig.redBadgeShow
            val redMaxShowTime = sdkConfig.pushConfig.redMaxShowTimes
            val redStrategy = sdkConfig.pushConfig.redShowStrategy

            // The SDK's string appId is converted through NumberUtils with 0 as the fallback, and
            // the blacklist string is parsed into a JSON array by the builder.
            val pushConfig = PushConfig.Builder(pushAppName)
                .pushAid(NumberUtils.getInteger(sdkConfig.appId, 0))
                .applogChannel(sdkConfig.channel)
                .pushChannelId(pushChannelId)
                .pushChannelName(pushChannelName)
                .awakenBlackList(pushBlackList)
                .setAppOverseaHost(appOverseaHost)
                .showRedBadge(redBadgeShow)
                .showRedTime(redMaxShowTime)
                .setRedBadgeStrategy(redStrategy)
                .build()

            // The non-null assertion throws if startup passes a null context while push is
            // enabled.
            init(app!!, pushConfig)
        }
    }
}
