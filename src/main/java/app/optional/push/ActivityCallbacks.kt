/*
 * Tracks how many activities are between start and stop, and binds the red badge service with a
 * foreground action on the first start and a background action on the last stop. onActivityStarted
 * and onActivityStopped share the started counter. Each bind passes its intent and the application
 * context to a new RedbadgeServiceConnection.
 */
package app.optional.push

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.main.RedbadgeService

/**
 * Counts started activities and tells the push SDK's red badge service when the app comes to the
 * foreground and when it goes to the background.
 */
internal class ActivityCallbacks : Application.ActivityLifecycleCallbacks {

    private var started = 0

    override fun onActivityStarted(activity: Activity) {
        // Post-increment means only the 0 to 1 step counts as coming to the foreground. When
        // activity B starts before A stops, the count goes 1, 2, 1 and nothing is sent.
        if (started++ == 0) notifyRedbadge(activity, ACTION_FOREGROUND)
    }

    override fun onActivityStopped(activity: Activity) {
        // Pre-decrement, so the background action goes out only when the count returns to 0.
        if (--started == 0) notifyRedbadge(activity, ACTION_BACKGROUND)
    }

    private fun notifyRedbadge(activity: Activity, action: String) {
        // Binds through the application context rather than the activity that triggered the
        // change.
        val context = activity.applicationContext
        val intent = Intent(context, RedbadgeService::class.java).setAction(action)
        context.bindService(intent, RedbadgeServiceConnection(intent, true, context), Context.BIND_AUTO_CREATE)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        const val ACTION_FOREGROUND = "app_foreground"
        const val ACTION_BACKGROUND = "app_background"
    }
}
