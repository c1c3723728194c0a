package app.optional.push

import app.main.PushInitializer
import timber.log.Timber

/**
 * Logs the outcome of starting the push runtime.
 */
internal class PushResultCallback : PushInitializer.Callback {

    override fun onResult(success: Boolean) {
        Timber.tag("pushtest").d("push init result: success = $success")
    }
}
