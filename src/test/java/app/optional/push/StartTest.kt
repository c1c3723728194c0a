/*
 * Robolectric tests of how the push module starts. The SDK core's InitHook entry turns its push
 * section into a PushConfig. PushService.init then wires the push SDK, writing settings in the
 * main process and starting the push runtime in a push process. setUp clears the runtime's started
 * flag and the service registry so each init sees fresh state. The last test checks how
 * PushConfig.Builder parses empty and null input.
 */
package app.optional.push

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import app.main.HttpClient
import app.main.PushDependencyRegistry
import app.main.PushRuntime
import app.main.PushService
import app.main.PushServiceImpl
import app.main.ServiceRegistry
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.spi.ServiceManager
import com.bytedance.ttgame.module.push.api.IPushService
import com.bytedance.ttgame.module.push.api.PushConfig
import com.bytedance.ttgame.sdk.module.core.internal.InitHook
import com.ss.android.pushmanager.client.MessageAppManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The module as the SDK core finds it through ServiceManager; the InitHook tests cast this
     * same instance.
     */
    private val service = ServiceManager.get().getService(IPushService::class.java)

    private fun section(enable: Boolean) =
        SdkConfig.Push(enable, "game", "cid", "cname", "[\"a\"]", "https://host", true, 2, "s")

    private fun prefs(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE).all

    @Test
    fun onInitBuildsPushConfigFromSdkSection() {
        (service as InitHook).onInit(app, SdkConfig("77", "store", section(true)))
        // The appId "77" becomes aid 77 and the channel "store" becomes the app log channel. The
        // section's fields map across in order.
        val config = PushManager.getInstance().getPushConfig()!!
        assertEquals(listOf<Any?>(77, "store", "cid", "cname", "[\"a\"]", "game", "https://host", true, 2, "s"),
            with(config) { listOf(pushAid, appLogChannel, channelId, channelName, blackList, appName, appOverseaHost, redBadgeShow, redMaxShowTime, redStrategy) })
        // max_show_times 2 and strategy "s" come from the section. query_waiting_duration is 30
        // here and in the default case.
        assertEquals("""{"query_waiting_duration":30,"max_show_times":2,"strategy":"s"}""", prefs("redbadge_setting")["red_badge_config"])
    }

    @Test
    fun onInitWithoutEnabledPushSectionStartsNothing() {
        // Clears any config left by an earlier test, so a null afterwards shows that neither call
        // set one. One call has no push section and the other has a disabled one.
        PushManager.getInstance().setPushConfig(null)
        (service as InitHook).onInit(app, SdkConfig("77", "store", null))
        (service as InitHook).onInit(app, SdkConfig("77", "store", section(false)))
        assertNull(PushManager.getInstance().getPushConfig())
    }

    @Before
    fun setUp() {
        ServiceRegistry.services.clear()
        PushRuntime.started = false
    }

    @Test
    fun initInMainProcessAppliesSettings() {
        // Robolectric's process carries the package name, so this takes the main-process path.
        service.init(app, PushConfig.Builder("game").awakenBlackList("[\"a\"]").build())
        assertTrue(PushDependencyRegistry.current is PushCredentialProvider)
        assertTrue(MessageAppManager.callback is MessageAppCallback)
        assertEquals(app.packageName, MessageAppManager.processName)
        assertTrue(HttpClient.defaultClient is PushHttpClient)
        // The exact map shows badge_enabled written false, the other three switches true, and no
        // float or sound entries.
        assertEquals(mapOf("push_enabled" to true, "notification_enabled" to true, "vibrate_enabled" to true,
            "badge_enabled" to false, "black_list" to "[\"a\"]"), prefs("push_settings"))
        assertTrue(PushRuntime.background && PushRuntime.foreground)
        // The defaults are: red badge hidden, four showings and the default strategy.
        assertEquals(mapOf("red_badge_show" to false,
            "red_badge_config" to """{"query_waiting_duration":30,"max_show_times":4,"strategy":"default_strategy"}"""),
            prefs("redbadge_setting"))
        // In the main process, init neither starts the push runtime nor registers PushService.
        assertFalse(PushRuntime.started || ServiceRegistry.services.containsKey(PushService::class.java))
    }

    @Test
    fun initInPushProcessStartsPushRuntime() {
        // Fakes the running process list so this pid is named <package>:push, which sends init
        // down the push-process path.
        val process = ActivityManager.RunningAppProcessInfo(app.packageName + ":push", Process.myPid(), null)
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(process))
        service.init(app, PushConfig.Builder("game").build())
        assertTrue(PushRuntime.started)
        assertTrue(ServiceRegistry.services[PushService::class.java] is PushServiceImpl)
        // The push process writes no push settings.
        assertTrue(prefs("push_settings").isEmpty())
    }

    @Test
    fun builderParsesBlackListAndEmptiesNullStrings() {
        // A null host and a null strategy become empty strings.
        val config = PushConfig.Builder("game").setAppOverseaHost(null).setRedBadgeStrategy(null).build()
        assertEquals(listOf("", ""), listOf(config.appOverseaHost, config.redStrategy))
        assertEquals("[\"a\"]", PushConfig.Builder("g").awakenBlackList("[\"a\"]").build().blackList)
        // An empty or unparsable black list falls back to "[]", as does "abc" below.
        assertEquals("[]", PushConfig.Builder("g").awakenBlackList("").build().blackList)
        assertEquals("[]", PushConfig.Builder("g").awakenBlackList("abc").build().blackList)
    }
}
