/*
 * Stand-in for the push SDK's logger: writes to android.util.Log.
 */
package com.bytedance.common.utility

import android.util.Log

object Logger {
    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
