package app.optional.push

import app.main.PushDependencyRegistry
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.spi.ServiceManager
import com.bytedance.ttgame.module.push.IntransitActivity
import com.bytedance.ttgame.module.push.api.IPushCallback
import com.bytedance.ttgame.module.push.api.IPushService
import com.bytedance.ttgame.module.push.api.PushInfo
import com.bytedance.ttgame.sdk.module.core.internal.InitHook
import com.ss.android.pushmanager.client.MessageAppManager
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The README's example: plays the SDK core, the push SDK and Android around the push module.
 * Run with `mvn -B -q test -Dtest=PushExample`; -DopenUrl, -Dextra and -Did set the message.
 */
@RunWith(RobolectricTestRunner::class)
class PushExample {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // SDK core: finds the push module and runs its startup hook with an enabled push section.
        val push = ServiceManager.get().getService(IPushService::class.java)
        val section = SdkConfig.Push(true, "game", "push", "Push", "[]", null, true, 0, null)
        (push as InitHook).onInit(app, SdkConfig("1234", "example", section))
        push.addPushCallback(object : IPushCallback {
            override fun onReceivedPush(pushInfo: PushInfo) = println("callback received $pushInfo")
        })
        // Push SDK: the user clicks a notification.
        val message = JSONObject().put("open_url", System.getProperty("openUrl", "game://reward"))
            .put("extra_str", System.getProperty("extra", "gift")).put("id", Integer.getInteger("id", 42))
        println("push SDK hands in $message")
        PushDependencyRegistry.current!!.onClickNotPassThroughNotification(app, 1, message.toString(), 0, null)
        // Android: launches the intent the module started.
        Robolectric.buildActivity(IntransitActivity::class.java, shadowOf(app).nextStartedActivity).create()
        println("click kept by MessageAppManager: ${MessageAppManager.clicks.last()}")
    }
}
