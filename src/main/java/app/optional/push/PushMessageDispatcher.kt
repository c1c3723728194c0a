package app.optional.push

import android.content.Context
import org.json.JSONObject

/**
 * Handles a received push message as a click on it is handled: the message JSON opens
 * IntransitActivity.
 */
internal object PushMessageDispatcher {

    fun dispatch(context: Context?, data: String?, from: Int, extra: String?) {
        val message = JSONObject(data)
        val intent = NotificationIntentFactory.create(
            context, message.optInt("id", -1), message.optString("open_url"), from, message.optString("extra_str"),
        )
        context?.startActivity(intent)
    }
}
