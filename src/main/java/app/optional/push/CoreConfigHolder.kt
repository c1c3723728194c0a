package app.optional.push

import app.main.CoreConfig

/**
 * Gives the push SDK a CoreConfig built from the PushConfig that PushManager holds.
 */
internal object CoreConfigHolder {

    /** Null before PushManager has a PushConfig. */
    val instance: CoreConfig?
        get() = PushManager.getInstance().getPushConfig()?.let {
            CoreConfig(it.pushAid, it.appName, it.appLogChannel, it.channelId, it.channelName)
        }
}
