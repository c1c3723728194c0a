/*
 * Stores red badge settings in the private "redbadge_setting" preferences file. Each setter writes
 * one key with an asynchronous apply, and getInstance builds a new wrapper on every call.
 */
package app.optional.push

import android.content.Context

/**
 * Red badge settings, kept in the process's SharedPreferences.
 */
internal class RedbadgeSetting private constructor(context: Context) {

    private val preferences = context.getSharedPreferences("redbadge_setting", Context.MODE_PRIVATE)

    fun setRedBadgeShow(show: Boolean) {
        preferences.edit().putBoolean("red_badge_show", show).apply()
    }

    fun setConfig(config: String) {
        preferences.edit().putString("red_badge_config", config).apply()
    }

    companion object {
        fun getInstance(context: Context) = RedbadgeSetting(context)
    }
}
