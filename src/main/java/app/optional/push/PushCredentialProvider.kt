/*
 * Supplies the push SDK with vendor credentials read from the app manifest's meta-data, and
 * forwards its logging, event and network-error hooks to the AppLog, TeaAgent, NetUtil and
 * SdkCoreData helpers. The constructor looks up the ApplicationInfo once, and every credential
 * getter then reads strings from that cached metadata bundle, so a missing key yields an empty
 * string rather than null. A notification click arrives as a JSON payload, which is parsed and
 * turned into an Activity launch through NotificationIntentFactory.
 */
package app.optional.push

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.util.Pair
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import com.ss.android.common.applog.AppLog
import com.ss.android.common.applog.NetUtil
import com.ss.android.common.applog.TeaAgent
import app.main.CoreConfig
import app.main.PushDependencies
import app.main.Triple
import org.json.JSONObject
import timber.log.Timber

/**
 * Reads game-provided Push SDK credentials and observability hooks.
 */
internal class PushCredentialProvider(context: Context?) : PushDependencies {

    /**
     * Manifest meta-data key names; each credential getter below reads two of them together.
     */
    val miAppIdKey = "ttgame_push_mi_app_id"
    val miAppKeyName = "ttgame_push_mi_app_key"
    val meizuAppIdKey = "ttgame_push_meizu_app_id"
    val meizuAppKeyName = "ttgame_push_meizu_app_key"
    val oppoAppKeyName = "ttgame_push_oppo_app_key"
    val oppoAppSecretName = "ttgame_push_oppo_app_secret"
    val aliAppKeyName = "ttgame_push_ali_app_key"
    val aliAppSecretName = "ttgame_push_ali_app_secret"
    private val umengAppKeyName = "ttgame_push_umeng_app_key"
    private val umengAppSecretName = "ttgame_push_umeng_app_secret"
    /**
     * Fixed channel returned as the third Umeng element; unlike the key and secret, it is not read
     * from metadata.
     */
    private val umengChannel = "umeng"

    /**
     * Resolved once at construction with GET_META_DATA so that metaData is populated. It is null
     * when no context or package manager is given, and then every credential read returns an empty
     * string.
     */
    private val appInfo = context?.run {
        packageManager?.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
    }

    /**
     * Any null in the chain becomes "", so callers never receive null: no app info, no metaData
     * bundle, an absent key, or a non-string value.
     */
    private fun readMetaData(key: String): String = appInfo?.metaData?.getString(key).orEmpty()

    /**
     * Returns (app id, app key) for Mi and Meizu; for Oppo and Ali the pair is (app key, app
     * secret) instead.
     */
    override fun getMiCredentials(): Pair<String, String> =
        Pair(readMetaData(miAppIdKey), readMetaData(miAppKeyName))
    override fun getMeizuCredentials(): Pair<String, String> =
        Pair(readMetaData(meizuAppIdKey), readMetaData(meizuAppKeyName))
    override fun getOppoCredentials(): Pair<String, String> =
        Pair(readMetaData(oppoAppKeyName), readMetaData(oppoAppSecretName))
    override fun getAliCredentials(): Pair<String, String> =
        Pair(readMetaData(aliAppKeyName), readMetaData(aliAppSecretName))
    /**
     * Elements are ordered as key, secret, then the fixed "umeng" channel.
     */
    override fun getUmengCredentials(): Triple<String, String, String> =
        Triple.of(readMetaData(umengAppKeyName), readMetaData(umengAppSecretName), umengChannel)
    override fun getSessionKey(): String = AppLog.getSessionKey()
    override fun onEventV3(eventName: String?, jsonObject: JSONObject?) {
        SdkCoreData.getInstance().sendLog(false, eventName, jsonObject)
        SdkCoreData.getInstance().sendLog(eventName, jsonObject)
    }

    override fun onEvent(
        context: Context?,
        category: String?,
        tag: String?,
        label: String?,
        value: Long,
        extValue: Long,
        extJson: JSONObject?,
    ) = TeaAgent.onEvent(context, category, tag, label, value, extValue, extJson)

    override fun onClickNotPassThroughNotification(
        context: Context?,
        type: Int,
        obj: String?,
        from: Int,
        extra: String?,
    ) {
        Timber.tag("pushtest").d(
            "onClickNotPassThroughNotification() called with: context = [$context], type = [$type], obj = [$obj], from = [$from], extra = [$extra]",
        )
        // obj must be JSON text, because a null or malformed string makes the JSONObject
        // constructor throw. Missing fields fall back to "" for the two strings and -1 for id.
        val message = JSONObject(obj)
        val openUrl = message.optString("open_url")
        val extraStr = message.optString("extra_str")
        val id = message.optInt("id", -1)
        val intent = NotificationIntentFactory.create(context, id, openUrl, from, extraStr)
        // With a null context the intent is still built but never started.
        context?.startActivity(intent)
    }

    override fun sendMonitor(context: Context?, logType: String?, json: JSONObject?) {
    }

    override fun checkHttpRequestException(tr: Throwable?, remoteIp: Array<String>?): Int =
        NetUtil.checkHttpRequestException(tr, remoteIp)

    override fun canShowNotification(activity: Activity?): Boolean = true

    override fun tryHookInit(context: Context?) {}

    /**
     * Returns the value unchanged, except that null becomes "".
     */
    override fun sanitizeValue(context: Context?, value: String?): String = value.orEmpty()

    /**
     * The cast throws if the holder's instance is null or not a CoreConfig.
     */
    override fun getCoreConfig(): CoreConfig = CoreConfigHolder.instance as CoreConfig
}
