/*
 * Holds the push module's shared state (config and callback list) and performs the wiring of the
 * push SDK. init stores the config, then registers the message depend, the credential provider,
 * the MessageAppManager callback, the device-config listener and the HTTP client, in that order.
 * After that it branches on the current process. The main process also registers activity
 * callbacks and writes push, notification and red-badge settings. A process whose name ends in
 * "push" starts PushInitializer and registers the PushService implementation. The only instance is
 * reached through getInstance, which returns the object kept by a private holder.
 */
package app.optional.push

import android.app.Application
import android.content.Context
import com.bytedance.ttgame.module.push.api.IPushCallback
import com.bytedance.ttgame.module.push.api.PushConfig
import com.ss.android.pushmanager.client.MessageAppManager
import app.main.AbstractMessageDepend
import app.main.DeviceConfig
import app.main.HttpClient
import app.main.PushDependencyRegistry
import app.main.PushInitializer
import app.main.PushRuntime
import app.main.PushService
import app.main.PushServiceImpl
import app.main.PushSettings
import app.main.ProcessUtils
import app.main.ServiceRegistry
import org.json.JSONObject
import java.util.ArrayList
import java.util.Locale

/**
 * 推送模块管理器单例；通过 [setPushConfig] 传入推送参数，[init] 完成全部初始化。
 */
class PushManager {

    /**
     * Private so that the holder below creates the only instance.
     */
    private constructor()

    private var pushConfig: PushConfig? = null
    /**
     * getCallbacks returns this live list, so callers can modify it in place; setCallbacks swaps
     * in a fresh copy instead.
     */
    private var callbacks: MutableList<IPushCallback> = ArrayList()
    /**
     * Assigned only in init; reading it before init throws UninitializedPropertyAccessException.
     */
    private lateinit var device: DeviceConfig.OnDeviceConfigUpdateListener

    fun getPushConfig(): PushConfig? = pushConfig

    fun setPushConfig(pushConfig: PushConfig?) {
        this.pushConfig = pushConfig
    }

    fun getCallbacks(): MutableList<IPushCallback> = callbacks

    /** 注册推送回调（替换模式） */
    fun setCallbacks(list: List<IPushCallback>) {
        // Copying means later changes to the caller's list are not seen here.
        this.callbacks = ArrayList(list)
    }

    /**
     * 注册 MessageDepend 到消息推送层。
     */
    private fun registerMessageDepend(pushConfig: PushConfig) {
        // 地区标识固定为 "i18n"
        if ("i18n".startsWith("i18n")) {
            // The depend captures this pushConfig, so a later setPushConfig does not change the
            // host it reports.
            MessageAppManager.inst().setIExtraMessageDepend(MessageDepend(pushConfig))
        }
    }

    /**
     * 内部类：为消息推送层提供配置
     */
    private class MessageDepend(private val config: PushConfig) : AbstractMessageDepend() {

        override fun getPayloadKey(): String = "payload"

        /**
         * An empty configured host falls back to the built-in default host.
         */
        override fun getOverseaHost(): String =
            config.appOverseaHost.ifEmpty { "https://push-host.example" }

        /**
         * Read from the default locale at each call, e.g. "US"; it is empty for locales without a
         * country.
         */
        override fun getCountry(): String = Locale.getDefault().country
    }

    /**
     * 推送模块初始化。
     */
    fun init(context: Context, pushConfig: PushConfig) {
        this.pushConfig = pushConfig

        // 注册 MessageDepend
        registerMessageDepend(pushConfig)

        // Step 1: 注册 Push SDK 运行时依赖
        PushDependencyRegistry.setDependencies(PushCredentialProvider(context))

        // Step 2: 初始化 MessageAppManager
        MessageAppManager.inst().initOnApplication(
            context, MessageAppCallback(context), ProcessUtils.getProcessName(context),
        )

        // Step 3: 注册设备配置监听器
        device = DeviceListener(context)
        // Also kept in the device field, so this manager holds a reference to the listener it
        // registered.
        DeviceConfig.addOnDeviceConfigUpdateListener(device)

        // Step 4: 注册 HTTP 客户端
        HttpClient.setDefault(PushHttpClient())

        // The settings below are written only from the main process; other processes skip them
        // entirely.
        if (ProcessUtils.isInMainProcess(context)) {
            // 注册 ActivityLifecycleCallbacks
            (context.applicationContext as Application).registerActivityLifecycleCallbacks(
                ActivityCallbacks(),
            )
            context.let {
                PushSettings.getInstance().setPushEnabled(it, true)
                PushSettings.getInstance().setNotificationEnabled(it, true)
                PushSettings.getInstance().setBadgeEnabled(it, false)
                PushSettings.getInstance().setVibrateEnabled(it, true)
                // 地区标识固定为 "i18n"
                if ("i18n".startsWith("cn")) {
                    PushSettings.getInstance().setFloatEnabled(it, true)
                    PushSettings.getInstance().setSoundEnabled(it, true)
                }
                // The blacklist is stored as the toString() form of the config's blackList value.
                PushSettings.getInstance().setBlackList(it, pushConfig.blackList.toString())
                PushRuntime.getInstance().setBackgroundEnabled(true)
                PushRuntime.getInstance().setForegroundEnabled(true)
                RedbadgeSetting.getInstance(it).setRedBadgeShow(pushConfig.redBadgeShow)
                val config = JSONObject()
                config.put("query_waiting_duration", 30)
                // Zero means unset and becomes 4, and any other value is used as is. For example,
                // 0 gives max_show_times 4 and 6 gives 6.
                if (pushConfig.redMaxShowTime != 0) {
                    config.put("max_show_times", pushConfig.redMaxShowTime)
                } else {
                    config.put("max_show_times", 4)
                }
                // An empty strategy is replaced by "default_strategy".
                if (pushConfig.redStrategy.isEmpty()) {
                    config.put("strategy", "default_strategy")
                } else {
                    config.put("strategy", pushConfig.redStrategy)
                }
                // With default config values this stores, for example,
                // {"query_waiting_duration":30,"max_show_times":4,"strategy":"default_strategy"}
                // as a string.
                RedbadgeSetting.getInstance(it).setConfig(config.toString())
            }
        }

        // push 进程：启动 PushInitializer 并注册 PushService
        val processName = ProcessUtils.getProcessName(context)
        // Matches by suffix, so a process named, for example, "com.game:push" takes this branch.
        if (processName.endsWith("push")) {
            PushInitializer.start(
                context.applicationContext as Application,
                PushResultCallback(),
            )
            ServiceRegistry.getInstance().register(PushService::class.java, PushServiceImpl())
        }
    }

    companion object Accessor {
        /**
         * The single instance, from the eagerly built holder.
         */
        fun getInstance(): PushManager = InstanceHolder.getInstance()
    }

    /**
     * The instance is created when this object is first initialised, on the first getInstance
     * call. JVM class initialisation runs that creation only once, even across threads.
     */
    private object InstanceHolder {
        private val instance: PushManager = PushManager()

        fun getInstance(): PushManager = instance
    }
}
