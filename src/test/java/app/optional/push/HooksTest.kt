/*
 * Robolectric tests that start the push module through PushService.init and then drive the hooks
 * it installs in the push SDK: the PushDependencies in PushDependencyRegistry, the default
 * HttpClient, MessageAppManager's message depend, a DeviceConfig listener and the red badge
 * service. Each test calls init itself, so each hook is checked against the state that init just
 * set. The init helper passes an empty oversea host unless given one.
 */
package app.optional.push

import android.app.Activity
import android.content.ComponentName
import android.os.Bundle
import android.os.Looper
import android.util.Pair
import app.main.DeviceConfig
import app.main.HttpClient
import app.main.PushDependencyRegistry
import app.main.RedbadgeService
import app.main.Triple
import com.bytedance.ttgame.module.push.PushService
import com.bytedance.ttgame.module.push.api.PushConfig
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import com.ss.android.common.applog.TeaAgent
import com.ss.android.pushmanager.client.MessageAppManager
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class HooksTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun init(host: String = "") {
        PushService().init(app, PushConfig.Builder("game").pushAid(3).applogChannel("ch").setAppOverseaHost(host).build())
    }

    @Test
    fun credentialsComeFromManifestMetaData() {
        // Writes the application meta-data that init reads vendor credentials from. Vendors with
        // no keys here come back as empty strings.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply {
                putString("ttgame_push_mi_app_id", "mi-id")
                putString("ttgame_push_mi_app_key", "mi-key")
                putString("ttgame_push_umeng_app_key", "um-key")
            }
        init()
        val dependencies = PushDependencyRegistry.current!!
        assertEquals(Pair("mi-id", "mi-key"), dependencies.getMiCredentials())
        assertEquals(Pair("", ""), dependencies.getOppoCredentials())
        // With only the Umeng app key set, the second value is empty and the third is "umeng".
        assertEquals(Triple("um-key", "", "umeng"), dependencies.getUmengCredentials())
    }

    @Test
    fun analyticsAndConfigHooksReachTheirTargets() {
        init()
        val dependencies = PushDependencyRegistry.current!!
        // Remembers the log size so only the entries added by onEventV3 are compared. One call
        // adds two identical entries.
        val logs = SdkCoreData.logs.size
        val params = JSONObject().put("k", "v")
        dependencies.onEventV3("push_show", params)
        assertEquals(listOf("push_show" to params, "push_show" to params), SdkCoreData.logs.drop(logs))
        dependencies.onEvent(app, "umeng", "push", "click", 1, 2, null)
        // TeaAgent records the arguments as given, with the numeric ones as Longs, so 1L and 2L.
        assertEquals(listOf("umeng", "push", "click", 1L, 2L, null), TeaAgent.events.last())
        val core = dependencies.getCoreConfig()
        // Aid 3, the app name and the channel come from the builder. The notification channel id
        // and name stay null because the builder sets neither.
        assertEquals(listOf<Any?>(3, "game", "ch", null, null),
            listOf(core.aid, core.appName, core.channel, core.notificationChannelId, core.notificationChannelName))
    }

    @Test
    fun httpClientSendsRequestsThroughPushNetwork() {
        val seen = mutableListOf<String>()
        // Port 0 lets the system pick a free port. The handler records the method, the path with
        // its query, X-Game, Content-Type and the body of each request. It replies with a running
        // count, so each assertion ties to exactly one request.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().decodeToString()
            seen.add("${exchange.requestMethod} ${exchange.requestURI} ${exchange.requestHeaders.getFirst("X-Game")} " +
                "${exchange.requestHeaders.getFirst("Content-Type")} $body")
            val reply = "reply ${seen.size}".toByteArray()
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        server.start()
        try {
            init()
            val client = HttpClient.defaultClient!!
            val url = "http://127.0.0.1:${server.address.port}/push"
            val headers = mutableMapOf("X-Game" to "g")
            assertEquals("reply 1", client.get("$url?a=1", headers, null))
            // Key k appears twice but only the last value, 2, reaches the body. The space in "x y"
            // is form-encoded as +.
            assertEquals("reply 2", client.post(url, listOf(Pair("k", "1"), Pair("k", "2"), Pair("m", "x y")), headers, null))
            // Null headers send no X-Game, and the raw bytes go out as text/plain;charset=utf-8.
            assertEquals("reply 3", client.postBytes(url, "raw".toByteArray(), null, null))
            // The GET carries neither a body nor a Content-Type, which gives the trailing "null ".
            assertEquals(listOf(
                "GET /push?a=1 g null ",
                "POST /push g application/x-www-form-urlencoded k=2&m=x+y",
                "POST /push null text/plain;charset=utf-8 raw",
            ), seen)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun messageDependGivesPayloadKeyHostAndCountry() {
        // The default locale supplies the reported country. Init with a host returns that host;
        // init with an empty one falls back to a default host.
        Locale.setDefault(Locale.JAPAN)
        init("https://configured")
        val depend = MessageAppManager.extraMessageDepend!!
        assertEquals(listOf("payload", "https://configured", "JP"), listOf(depend.getPayloadKey(), depend.getOverseaHost(), depend.getCountry()))
        init()
        assertEquals("https://push-host.example", MessageAppManager.extraMessageDepend!!.getOverseaHost())
    }

    @Test
    fun deviceIdsReachPushSdk() {
        init()
        // The ids reach MessageAppManager through the listener that init registers with
        // DeviceConfig.
        DeviceConfig.updateDeviceIds("device", "install")
        assertEquals("device" to "install", MessageAppManager.deviceIds)
    }

    @Test
    fun foregroundAndBackgroundReachRedbadgeService() {
        // Registers RedbadgeService so that bindService can resolve it under Robolectric.
        shadowOf(app.packageManager).addServiceIfNotPresent(ComponentName(app, RedbadgeService::class.java))
        init()
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        // Idling the main looper lets the bind complete and the Messenger deliver its message
        // before the activity stops.
        shadowOf(Looper.getMainLooper()).idle()
        activity.stop()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(ActivityCallbacks.ACTION_FOREGROUND, ActivityCallbacks.ACTION_BACKGROUND),
            RedbadgeService.intents.map { it!!.action })
        // Each notification's connection has been unbound by this point, two in all.
        assertEquals(2, shadowOf(app).unboundServiceConnections.size)
    }
}
