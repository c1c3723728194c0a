/*
 * Stand-in for the push SDK's runtime: what it asks of the app (PushDependencies, HttpClient,
 * AbstractMessageDepend), where it keeps what it is handed, its settings (SharedPreferences), its
 * process helpers and its red badge service.
 */
package app.main

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Messenger
import android.os.Process
import android.util.Pair
import org.json.JSONObject

interface PushDependencies {
    fun getMiCredentials(): Pair<String, String>
    fun getMeizuCredentials(): Pair<String, String>
    fun getOppoCredentials(): Pair<String, String>
    fun getAliCredentials(): Pair<String, String>
    fun getUmengCredentials(): Triple<String, String, String>
    fun getSessionKey(): String
    fun onEventV3(eventName: String?, jsonObject: JSONObject?)
    fun onEvent(context: Context?, category: String?, tag: String?, label: String?, value: Long, extValue: Long, extJson: JSONObject?)
    fun onClickNotPassThroughNotification(context: Context?, type: Int, obj: String?, from: Int, extra: String?)
    fun sendMonitor(context: Context?, logType: String?, json: JSONObject?)
    fun checkHttpRequestException(tr: Throwable?, remoteIp: Array<String>?): Int
    fun canShowNotification(activity: Activity?): Boolean
    fun tryHookInit(context: Context?)
    fun sanitizeValue(context: Context?, value: String?): String
    fun getCoreConfig(): CoreConfig
}

object PushDependencyRegistry {
    var current: PushDependencies? = null

    fun setDependencies(dependencies: PushDependencies) {
        current = dependencies
    }
}

class CoreConfig(
    val aid: Int,
    val appName: String,
    val channel: String,
    val notificationChannelId: String?,
    val notificationChannelName: String?,
)

data class Triple<A, B, C>(val first: A, val second: B, val third: C) {
    companion object {
        fun <A, B, C> of(first: A, second: B, third: C) = Triple(first, second, third)
    }
}

abstract class AbstractMessageDepend {
    abstract fun getPayloadKey(): String
    abstract fun getOverseaHost(): String
    abstract fun getCountry(): String
}

object DeviceConfig {
    private val listeners = mutableListOf<OnDeviceConfigUpdateListener>()

    interface OnDeviceConfigUpdateListener {
        fun onDeviceConfigUpdate(deviceId: String, installId: String)
    }

    fun addOnDeviceConfigUpdateListener(listener: OnDeviceConfigUpdateListener) {
        listeners.add(listener)
    }

    fun updateDeviceIds(deviceId: String, installId: String) {
        listeners.forEach { it.onDeviceConfigUpdate(deviceId, installId) }
    }
}

abstract class HttpClient {
    interface Callback

    abstract fun get(url: String?, headers: MutableMap<String, String>?, cb: Callback?): String
    abstract fun post(url: String?, params: List<Pair<String, String>>?, headers: MutableMap<String, String>?, cb: Callback?): String
    abstract fun postBytes(url: String?, body: ByteArray?, headers: MutableMap<String, String>?, cb: Callback?): String

    companion object {
        var defaultClient: HttpClient? = null

        fun setDefault(client: HttpClient) {
            defaultClient = client
        }
    }
}

class HttpHeader(val name: String, val value: String)

object PushRuntime {
    var started = false
    var background = false
    var foreground = false

    fun getInstance() = this

    fun setBackgroundEnabled(enabled: Boolean) {
        background = enabled
    }

    fun setForegroundEnabled(enabled: Boolean) {
        foreground = enabled
    }
}

object PushInitializer {
    interface Callback {
        fun onResult(success: Boolean)
    }

    fun start(app: Application, callback: Callback) {
        PushRuntime.started = true
        callback.onResult(PushRuntime.started)
    }
}

interface PushService

class PushServiceImpl : PushService

object ServiceRegistry {
    val services = mutableMapOf<Class<*>, Any>()

    fun getInstance() = this

    fun <T : Any> register(type: Class<T>, service: T) {
        services[type] = service
    }
}

object PushSettings {
    fun getInstance() = this

    fun setPushEnabled(context: Context, enabled: Boolean) = put(context, "push_enabled", enabled)
    fun setNotificationEnabled(context: Context, enabled: Boolean) = put(context, "notification_enabled", enabled)
    fun setBadgeEnabled(context: Context, enabled: Boolean) = put(context, "badge_enabled", enabled)
    fun setVibrateEnabled(context: Context, enabled: Boolean) = put(context, "vibrate_enabled", enabled)
    fun setFloatEnabled(context: Context, enabled: Boolean) = put(context, "float_enabled", enabled)
    fun setSoundEnabled(context: Context, enabled: Boolean) = put(context, "sound_enabled", enabled)

    fun setBlackList(context: Context, blackList: String) {
        context.getSharedPreferences("push_settings", Context.MODE_PRIVATE).edit().putString("black_list", blackList).apply()
    }

    private fun put(context: Context, key: String, value: Boolean) {
        context.getSharedPreferences("push_settings", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply()
    }
}

object ProcessUtils {
    fun getProcessName(context: Context): String {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return manager.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName.orEmpty()
    }

    fun isInMainProcess(context: Context) = getProcessName(context) == context.packageName
}

/** The push SDK's red badge service: its Messenger takes message 101 and keeps the intent under "intent". */
class RedbadgeService : Service() {
    private val messenger = Messenger(
        Handler(Looper.getMainLooper()) { msg ->
            if (msg.what == 101) intents.add(msg.data.getParcelable("intent"))
            true
        },
    )

    override fun onBind(intent: Intent?): IBinder = messenger.binder

    companion object {
        val intents = mutableListOf<Intent?>()
    }
}
