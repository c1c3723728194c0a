package app.optional.push

import android.content.Context
import app.main.DeviceConfig
import com.ss.android.pushmanager.client.MessageAppManager

/**
 * Hands updated device and install ids to the push SDK, which registers under them.
 */
internal class DeviceListener(private val context: Context) : DeviceConfig.OnDeviceConfigUpdateListener {

    override fun onDeviceConfigUpdate(deviceId: String, installId: String) {
        MessageAppManager.inst().handleDeviceIds(context, deviceId, installId)
    }
}
