/*
 * Receives push messages, logs their type, payload and source under the pushtest tag, and forwards
 * payload, source and extra to PushMessageDispatcher; the type is only logged.
 */
package com.bytedance.ttgame.module.push

import android.content.Context
import app.optional.push.PushMessageDispatcher
import com.ss.android.newmedia.message.MessageReceiverService
import timber.log.Timber

class PushMessageHandler : MessageReceiverService() {
    override fun a(
        context: Context?,
        type: Int,
        data: String?,
        from: Int,
        extra: String?
    ) {
        Timber.tag("pushtest").d("received: type: $type data: $data  from: $from")
        PushMessageDispatcher.dispatch(context, data, from, extra)
    }
}
