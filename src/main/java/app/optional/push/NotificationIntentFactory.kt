package app.optional.push

import android.content.Context
import android.content.Intent
import com.bytedance.ttgame.module.push.IntransitActivity

/**
 * Builds the intent that opens [IntransitActivity] for a push, with the extras it reads.
 */
internal object NotificationIntentFactory {

    /**
     * A null context still yields an intent; it is started from non-activity contexts, hence a new
     * task.
     */
    fun create(context: Context?, id: Int, openUrl: String, from: Int, extraStr: String): Intent =
        Intent().setClassName(context?.packageName.orEmpty(), IntransitActivity::class.java.name)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra(IntransitActivity.EXTRA_PUSH_URL, openUrl)
            .putExtra("message_extra", extraStr)
            .putExtra("msg_id", id)
            .putExtra("from_notification", true)
}
