/*
 * Stand-in for the push SDK's message service: the push SDK hands each message to `a`.
 */
package com.ss.android.newmedia.message

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

open class MessageReceiverService : Service() {
    open fun a(context: Context?, type: Int, data: String?, from: Int, extra: String?) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
