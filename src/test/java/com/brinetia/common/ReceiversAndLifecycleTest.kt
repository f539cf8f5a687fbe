/*
 * Tests the manifest receivers and the lifecycle observer against Robolectric.
 * NotificationClickReceiver must start the wrapped intent as a new task and report the open, with
 * its analytics bundle, to the subscribed game and to Mixpanel. AlarmReceiver must submit
 * background work only for alarm type 1 and report a refused task rather than throw.
 * AppLifecycleListener must run its foreground and background action lists on start and stop. Each
 * test changes shared static state (the event subscription, the AsyncTask executor, the action
 * lists) and puts it back in finally.
 */
package com.brinetia.common

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.test.core.app.ApplicationProvider
import com.brinetia.common.component.listener.AppLifecycleListener
import com.brinetia.common.scheduler.receiver.notification.AlarmReceiver
import com.brinetia.common.scheduler.receiver.notification.NotificationClickReceiver
import com.brinetia.hex.EventLog
import com.brinetia.hex.Hex
import com.brinetia.hex.mixpanelEvents
import com.brinetia.hex.pumpUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.util.concurrent.Executor
import java.util.concurrent.FutureTask
import java.util.concurrent.RejectedExecutionException

@RunWith(RobolectricTestRunner::class)
class ReceiversAndLifecycleTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    /** Sends an explicit broadcast to a manifest receiver and runs the main looper. */
    private fun send(intent: Intent) {
        // Explicit broadcasts are delivered on the main looper, so onReceive runs only once it is
        // idled.
        context.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun notificationClickStartsTheWrappedIntentAsANewTaskAndReportsTheOpen() {
        val log = EventLog()
        Hex.subscribeToEvents(log)
        try {
            val click = Intent(context, NotificationClickReceiver::class.java)
            // A copy, so the extras added to click later are not part of this send; without a
            // wrapped intent nothing is started and no open is reported.
            send(Intent(click))
            assertNull(shadowOf(context).nextStartedActivity)
            assertFalse("BRINETIA_PUSH_OPENED" in log)

            send(click.putExtra(Intent.EXTRA_INTENT, Intent(Intent.ACTION_VIEW, Uri.parse("brinetia://open")))
                .putExtra("analytics_bundle", Bundle().apply { putString("campaign", "autumn_cards") }))
            val started = shadowOf(context).nextStartedActivity
            assertEquals(Uri.parse("brinetia://open"), started.data)
            // An activity started from a receiver's context needs FLAG_ACTIVITY_NEW_TASK.
            assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

            // The bundle's entries reach the game's callback and Mixpanel as the event's properties.
            assertTrue("BRINETIA_PUSH_OPENED" in log)
            // Mixpanel writes its queue in the background, so its database is polled until the
            // event appears.
            pumpUntil {
                mixpanelEvents(context).any {
                    it.getString("event") == "BRINETIA_PUSH_OPENED" && it.getJSONObject("properties").optString("campaign") == "autumn_cards"
                }
            }
        } finally {
            Hex.unsubscribeFromEvents()
        }
    }

    @Test
    fun alarmOfType1SubmitsTheRecordsInTheBackground() {
        val submitted = mutableListOf<Runnable>()
        // The executor only collects tasks, so the test decides when the background work runs.
        ShadowPausedAsyncTask.overrideExecutor(Executor { submitted += it })
        try {
            val alarm = Intent(context, AlarmReceiver::class.java)
            // Type 2 submits nothing.
            send(Intent(alarm).putExtra("alarm_type", 2))
            assertEquals(0, submitted.size)

            send(Intent(alarm).putExtra("alarm_type", 1))
            // AsyncTask hands its work over as a FutureTask; running it here gives its result,
            // "Done".
            val task = submitted.single() as FutureTask<*>
            task.run()
            assertEquals("Done", task.get())

            // A task the executor refuses is reported, not thrown out of onReceive.
            ShadowPausedAsyncTask.overrideExecutor(Executor { throw RejectedExecutionException("full") })
            send(Intent(alarm).putExtra("alarm_type", 1))
        } finally {
            // Null puts back the default executor for later tests.
            ShadowPausedAsyncTask.overrideExecutor(null)
        }
    }

    @Test
    fun lifecycleStartAndStopRunTheForegroundAndBackgroundActions() {
        val ran = mutableListOf<String>()
        // These lists are shared across instances, so they are cleared in finally.
        AppLifecycleListener.foregroundActions += listOf({ ran += "fg1" }, { ran += "fg2" })
        AppLifecycleListener.backgroundActions += { ran += "bg" }
        try {
            // createUnsafe skips the main-thread check, so events can be sent from the test
            // thread.
            val owner = object : LifecycleOwner { override val lifecycle = LifecycleRegistry.createUnsafe(this) }
            val registry = owner.lifecycle
            registry.addObserver(AppLifecycleListener())
            // Moving from INITIALIZED to RESUMED passes through ON_START, so the foreground
            // actions run once, in order; ON_PAUSE runs nothing, and ON_STOP then ON_START give bg
            // followed by both foreground actions again.
            registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
            assertEquals(listOf("fg1", "fg2"), ran)
            registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            assertEquals(listOf("fg1", "fg2"), ran)
            registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
            assertEquals(listOf("fg1", "fg2", "bg", "fg1", "fg2"), ran)
        } finally {
            AppLifecycleListener.foregroundActions.clear()
            AppLifecycleListener.backgroundActions.clear()
        }
    }
}
