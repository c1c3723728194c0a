/*
 * Stand-in for the game SDK core's number helper.
 */
package com.bytedance.ttgame.sdk.module.utils

object NumberUtils {
    fun getInteger(value: String?, fallback: Int): Int = value?.toIntOrNull() ?: fallback
}
