/*
 * Robolectric tests of the path from a push to IntransitActivity. A notification click or a
 * received message builds an intent and starts it, and the test launches that intent as Android
 * would. The activity then hands a PushInfo to the callbacks PushManager holds and reports the
 * click to MessageAppManager. setUp registers one collecting callback and inits the module before
 * each test.
 */
package app.optional.push

import android.content.Intent
import android.net.Uri
import app.main.PushDependencyRegistry
import com.bytedance.ttgame.module.push.IntransitActivity
import com.bytedance.ttgame.module.push.PushMessageHandler
import com.bytedance.ttgame.module.push.PushService
import com.bytedance.ttgame.module.push.api.IPushCallback
import com.bytedance.ttgame.module.push.api.PushConfig
import com.bytedance.ttgame.module.push.api.PushInfo
import com.ss.android.pushmanager.client.MessageAppManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class OpenPushTest {
    private val app = RuntimeEnvironment.getApplication()
    private val received = mutableListOf<PushInfo>()
    private val callback = object : IPushCallback {
        override fun onReceivedPush(pushInfo: PushInfo) {
            received.add(pushInfo)
        }
    }
    private val message = """{"open_url":"game://open","extra_str":"ext","id":9}"""

    @Before
    fun setUp() {
        PushManager.getInstance().setCallbacks(listOf(callback))
        PushService().init(app, PushConfig.Builder("game").build())
    }

    /**
     * create() alone runs onCreate, where the activity does its work. The activity is returned so
     * a test can check that it finishes.
     */
    private fun open(intent: Intent) = Robolectric.buildActivity(IntransitActivity::class.java, intent).create().get()

    /** Launches the intent the module started, as Android would. */
    private fun openStarted() = open(shadowOf(app).nextStartedActivity)

    @Test
    fun openedPushReachesEveryCallbackAndReportsClick() {
        val added = mutableListOf<PushInfo>()
        PushService().addPushCallback(object : IPushCallback {
            override fun onReceivedPush(pushInfo: PushInfo) {
                added.add(pushInfo)
            }
        })
        // These extras match the ones NotificationIntentFactory writes, plus msg_post_back, which
        // is reported with the click.
        val activity = open(Intent().putExtra("push_url", "game://u").putExtra("message_extra", "e")
            .putExtra("from_notification", true).putExtra("msg_id", 7).putExtra("msg_post_back", "pb"))
        assertEquals(listOf(PushInfo("game://u", "e")), received)
        assertEquals(received, added)
        // Each click record holds the message id, the from_notification flag and the post-back.
        assertEquals(listOf(7, true, "pb"), MessageAppManager.clicks.last())
        assertTrue(activity.isFinishing)
        // After PushManager's callbacks are cleared, the later open must not reach the callback
        // added through PushService.
        PushManager.getInstance().setCallbacks(emptyList())
        open(Intent())
        assertEquals(1, added.size)
    }

    @Test
    fun openedPushFallsBackToDataUriAndReportsOnlyNotificationClicks() {
        val clicks = MessageAppManager.clicks.size
        // With no push_url extra, the activity takes the intent's data URI and a null extra.
        // Without from_notification, no click is reported.
        open(Intent(Intent.ACTION_VIEW, Uri.parse("game://data")))
        assertEquals(listOf(PushInfo("game://data", null)), received)
        assertEquals(clicks, MessageAppManager.clicks.size)
        open(Intent().putExtra("from_notification", true))
        // A missing msg_id is reported as -1 and a missing post-back as null.
        assertEquals(listOf(-1, true, null), MessageAppManager.clicks.last())
    }

    @Test
    fun notificationClickOpensIntransitActivity() {
        // Drives the module's PushDependencies hook the way the push SDK does on a notification
        // click.
        PushDependencyRegistry.current!!.onClickNotPassThroughNotification(app, 1, message, 2, null)
        val intent = shadowOf(app).peekNextStartedActivity()
        assertEquals(IntransitActivity::class.java.name, intent.component!!.className)
        // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the application
        // context, not from an activity.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        openStarted()
        assertEquals(listOf(PushInfo("game://open", "ext")), received)
        assertEquals(listOf(9, true, null), MessageAppManager.clicks.last())
    }

    @Test
    fun notificationClickWithoutContextOrFieldsUsesDefaults() {
        // With a null context the intent is built but never started, so nothing is queued.
        PushDependencyRegistry.current!!.onClickNotPassThroughNotification(null, 1, message, 2, null)
        assertNull(shadowOf(app).nextStartedActivity)
        // With empty JSON, optString gives an empty url and extra and optInt gives the id -1.
        PushDependencyRegistry.current!!.onClickNotPassThroughNotification(app, 1, "{}", 2, null)
        openStarted()
        assertEquals(listOf(PushInfo("", "")), received)
        assertEquals(listOf(-1, true, null), MessageAppManager.clicks.last())
    }

    @Test
    fun receivedMessageIsLoggedAndOpened() {
        // Plants a DebugTree so that Timber's pushtest lines reach ShadowLog.
        Timber.uprootAll()
        Timber.plant(Timber.DebugTree())
        // PushMessageHandler's a and MessageAppManager's delivery each start one intent and log
        // once under pushtest.
        PushMessageHandler().a(app, 1, message, 2, null)
        openStarted()
        MessageAppManager.deliverMessage(1, message, 2, null)
        openStarted()
        assertEquals(listOf(PushInfo("game://open", "ext"), PushInfo("game://open", "ext")), received)
        assertEquals(2, ShadowLog.getLogsForTag("pushtest").size)
    }
}
