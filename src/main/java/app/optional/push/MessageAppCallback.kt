package app.optional.push

import android.content.Context
import com.ss.android.pushmanager.client.MessageCallback
import timber.log.Timber

/**
 * Takes the messages the push SDK receives in this process and passes them to
 * [PushMessageDispatcher].
 */
internal class MessageAppCallback(private val context: Context) : MessageCallback {

    override fun onMessage(type: Int, data: String?, from: Int, extra: String?) {
        Timber.tag("pushtest").d("received: type: $type data: $data  from: $from")
        PushMessageDispatcher.dispatch(context, data, from, extra)
    }
}
