/*
 * Relays a push that opened the app to every registered callback, then closes without showing
 * anything. The URL comes from the push_url extra or, failing that, the intent's data URI. When
 * the intent is flagged as from a notification, the click is also reported before finishing.
 */
package com.bytedance.ttgame.module.push

import android.app.Activity
import android.os.Bundle
import app.optional.push.PushManager
import com.bytedance.ttgame.module.push.api.PushInfo
import com.ss.android.pushmanager.client.MessageAppManager

class IntransitActivity : Activity() {

    companion object {
        const val EXTRA_PUSH_URL = "push_url"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val openUrl = intent.getStringExtra(EXTRA_PUSH_URL) ?: intent?.data?.toString()
        val ext = intent.getStringExtra("message_extra")
        val pushInfo = PushInfo(openUrl, ext)
        PushManager.getInstance().getCallbacks().forEach { callback ->
            callback.onReceivedPush(pushInfo)
        }
        // Report the click only when the activity was opened from a notification
        if (intent.getBooleanExtra("from_notification", false)) {
            // A missing message id reads as -1.
            val msgId = intent.getIntExtra("msg_id", -1)
            val msgPostBack = intent.getStringExtra("msg_post_back")
            MessageAppManager.inst().trackClickPush(this, msgId, true, msgPostBack, null)
        }
        finish()
    }
}
