/*
 * Handles a notification tap by launching the wrapped intent, if one is present, and logging a
 * push-opened event with the attached analytics bundle. Either extra may be absent, and each is
 * handled independently.
 */
package com.brinetia.common.scheduler.receiver.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import timing.logEvent

class NotificationClickReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.let { startupIntent ->
            startupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(startupIntent)
        }

        intent.getBundleExtra("analytics_bundle")?.let { analyticsBundle ->
            context.logEvent("BRINETIA_PUSH_OPENED", analyticsBundle)
        }
    }
}
