/*
 * Implements the push layer's HttpClient on top of one Retrofit instance taken from the service
 * manager when the client is constructed. Each request creates a PushNetwork proxy and converts
 * the header map into HttpHeader objects. It then runs the call synchronously with execute() and
 * returns the response body string, so the calling thread blocks until the response arrives.
 */
package app.optional.push

import android.util.Pair
import com.bytedance.retrofit2.mime.TypedByteArray
import com.bytedance.ttgame.framework.module.network.IRetrofit
import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.spi.ServiceManager
import com.bytedance.ttgame.module.push.network.PushNetwork
import app.main.HttpClient
import app.main.HttpHeader

/**
 * 通过 retrofit 实现推送 HTTP 请求。
 */
internal class PushHttpClient : HttpClient() {

    /**
     * Built in the constructor, so the retrofit service must already be registered with
     * ServiceManager before a PushHttpClient is created. Every request shares this instance.
     */
    private val retrofit: IRetrofit = ServiceManager.get()
        .getService(IRetrofitService::class.java)
        .createNewRetrofit("https://sdk-server.example/")

    override fun get(url: String?, headers: MutableMap<String, String>?, cb: Callback?): String {
        val network = retrofit.create(PushNetwork::class.java)
        return network.doGet(true, url, headers.toHeaderList()).execute().body()
    }

    override fun post(url: String?, params: List<Pair<String, String>>?, headers: MutableMap<String, String>?, cb: Callback?): String {
        val network = retrofit.create(PushNetwork::class.java)
        val bodyMap = mutableMapOf<String, String>()
        // Each pair becomes a form field. A later pair with the same name overwrites an earlier
        // one, and null params leaves the body map empty.
        params?.associateTo(bodyMap) { it.first to it.second }
        return network.doPost(url, headers.toHeaderList(), bodyMap).execute().body()
    }

    override fun postBytes(url: String?, body: ByteArray?, headers: MutableMap<String, String>?, cb: Callback?): String {
        val network = retrofit.create(PushNetwork::class.java)
        // The bytes are always labelled as UTF-8 plain text, whatever they actually contain.
        val typedBody = TypedByteArray("text/plain;charset=utf-8", body)
        return network.doPost(url, headers.toHeaderList(), typedBody).execute().body()
    }

    /**
     * A null map yields an empty list; header order follows the map's iteration order.
     */
    private fun MutableMap<String, String>?.toHeaderList(): List<HttpHeader> {
        val list = mutableListOf<HttpHeader>()
        this?.forEach { (k, v) -> list.add(HttpHeader(k, v)) }
        return list
    }
}
