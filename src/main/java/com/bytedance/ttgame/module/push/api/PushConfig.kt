/*
 * Holds push settings assembled through a fluent Builder. Each builder method stores one value and
 * returns the same builder, and build copies everything into a PushConfig whose setters are
 * private. Null host and red-badge strategy strings become empty strings, and the blacklist, kept
 * by the builder as a JSON array, is stored in the config as JSON text.
 */
package com.bytedance.ttgame.module.push.api

import android.text.TextUtils
import org.json.JSONArray

class PushConfig private constructor(builder: Builder) {

    var pushAid: Int = 0
        private set
    var appLogChannel: String = ""
        private set
    var channelId: String? = null
        private set
    var channelName: String? = null
        private set
    var blackList: String = ""
        private set
    var appName: String = ""
        private set
    var appOverseaHost: String = ""
        private set
    var redBadgeShow: Boolean = false
        private set
    var redMaxShowTime: Int = 0
        private set
    var redStrategy: String = ""
        private set

    init {
        this.pushAid = builder.pushAid
        this.appLogChannel = builder.applogChannel
        this.channelId = builder.channelId
        this.channelName = builder.channelName
        // Serializes the array to JSON text, so an unset blacklist yields "[]".
        this.blackList = builder.blackList.toString()
        this.appName = builder.pushAppName
        this.appOverseaHost = builder.appOverseaHost
        this.redBadgeShow = builder.redBadgeShow
        this.redMaxShowTime = builder.redMaxShowTime
        this.redStrategy = builder.redStrategy
    }

    /**
     * Only the app name is required; every other setting keeps its default unless its method is
     * called before build.
     */
    class Builder(val pushAppName: String) {
        var pushAid: Int = 0
            private set
        var applogChannel: String = ""
            private set
        var channelName: String? = null
            private set
        var channelId: String? = null
            private set
        /**
         * Starts as an empty array, so a blacklist that is never set or fails to parse still
         * serializes to "[]".
         */
        var blackList: JSONArray? = JSONArray()
            private set
        var appOverseaHost: String = ""
            private set
        var redBadgeShow: Boolean = false
            private set
        var redMaxShowTime: Int = 0
            private set
        var redStrategy: String = ""
            private set

        fun applogChannel(applogChannel: String): Builder {
            this.applogChannel = applogChannel
            return this
        }

        fun pushAid(pushAid: Int): Builder {
            this.pushAid = pushAid
            return this
        }

        fun pushChannelName(pushChannelName: String?): Builder {
            this.channelName = pushChannelName
            return this
        }

        fun pushChannelId(channelId: String?): Builder {
            this.channelId = channelId
            return this
        }

        /**
         * Empty or null input returns early, leaving the current array, and text that fails to
         * parse is logged and likewise leaves it unchanged. For example, "[\"a\"]" becomes a
         * one-element array, while "abc" keeps the empty default.
         */
        fun awakenBlackList(blackList: String?): Builder {
            try {
                if (TextUtils.isEmpty(blackList)) {
                    return this
                }
                this.blackList = JSONArray(blackList)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return this
        }

        fun setAppOverseaHost(appOverseaHost: String?): Builder {
            // Null becomes an empty string, so the config's non-null host field always holds a
            // value.
            this.appOverseaHost = appOverseaHost ?: ""
            return this
        }

        fun showRedBadge(isShow: Boolean): Builder {
            this.redBadgeShow = isShow
            return this
        }

        fun showRedTime(time: Int): Builder {
            this.redMaxShowTime = time
            return this
        }

        fun setRedBadgeStrategy(strategy: String?): Builder {
            this.redStrategy = strategy ?: ""
            return this
        }

        fun build(): PushConfig {
            return PushConfig(this)
        }
    }
}
