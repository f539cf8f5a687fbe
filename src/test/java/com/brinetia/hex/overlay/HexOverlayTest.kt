package com.brinetia.hex.overlay

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.brinetia.hex.EventLog
import com.brinetia.hex.Hex
import com.brinetia.hex.HexServerRule
import com.brinetia.hex.pumpUntil
import com.brinetia.hex.view.activity.HexActivity
import datastore.PreferenceStore
import feature.store.FeatureStore
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import server.HexServer
import session.TrackerHolder
import java.time.Duration

/**
 * Runs HexActivity against the server stand-in with a clean slate of stored settings, and drives
 * both clocks: Compose's (banner timers, animations) and the main looper's (the tracking loop).
 */
abstract class HexOverlayTest {
    /**
     * Order 0: the server and its domain property exist before the activity rule starts
     * HexActivity.
     */
    @get:Rule(order = 0)
    val hexServer = HexServerRule()
    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<HexActivity>()

    val log = EventLog()
    /**
     * Each successful launch emits one SHOW_HEX of its own. runClockUntil subtracts these to count
     * the re-shows that follow add-time answers.
     */
    private var launches = 0
    val server: HexServer get() = hexServer.server
    val activity: HexActivity get() = rule.activity

    @Before
    fun start() {
        // Cleared both before and after, so neither this test nor the next one sees stored
        // answers.
        resetStoredState()
        setOnline(true)
        Hex.subscribeToEvents(log)
    }

    @After
    fun finish() {
        Hex.unsubscribeFromEvents()
        resetStoredState()
    }

    /** DataStore and these holders outlive a test in the same sandbox: back to a first run's state. */
    fun resetStoredState() = runBlocking {
        PreferenceStore.setValueSuspend(activity, booleanPreferencesKey("showed_terms"), false)
        PreferenceStore.setValueSuspend(activity, booleanPreferencesKey("accepted_terms"), false)
        // "right" and 47 are the placement HostApiTest expects before it changes either.
        PreferenceStore.setValueSuspend(activity, stringPreferencesKey(Hex.OVERLAY_SIDE), "right")
        PreferenceStore.setValueSuspend(activity, intPreferencesKey(Hex.OVERLAY_TOP_PADDING), 47)
        // "{}" empties the cached features, so only the flags in the next login answer apply.
        for (key in listOf("feature_key_v2", "feature_updated_key_v2")) {
            PreferenceStore.setValueSuspend(activity, stringPreferencesKey(key), "{}")
        }
        FeatureStore.features = null
        TrackerHolder.tracker = null
    }

    /** Turns a feature flag on in the next login answers. */
    fun flag(name: String) {
        // Takes effect only for logins after the call, so call it before launchHex or relaunch.
        server.features.put(name, JSONObject().put("is_enabled", true))
    }

    /** The game's call; waits for its callback. */
    fun launchHex() {
        var result: Boolean? = null
        rule.runOnUiThread {
            activity.launch(object : Hex.OnCompletionCallback { override fun onCompletion(isSuccess: Boolean) { result = isSuccess } })
        }
        pumpUntil { result != null }
        // On failure the events so far are in the message.
        check(result == true) { "launch failed: ${log.events}" }
        launches++
    }

    /** Hides Hex (which unsubscribes the game), optionally forgets the terms answer, and launches again. */
    fun relaunch(forgetTerms: Boolean = false) {
        // hideHex drops the game's subscription, which is why the log is subscribed again below.
        rule.runOnUiThread { activity.hideHex() }
        // Let the emptied overlay compose, as a frame would before the login answer on a device.
        rule.waitForIdle()
        // The reset happens after hiding, so the relaunch shows the banner as on a first run.
        if (forgetTerms) resetStoredState()
        Hex.subscribeToEvents(log)
        launchHex()
    }

    /** Answers the banner's CTA: Yes to the offer, Yes to the age question. */
    fun acceptTerms() {
        waitForText("Yes")
        rule.onNodeWithText("Yes").performClick()
        // Both answers are labelled "Yes". Waiting for the age question makes sure the second
        // click hits its button and not the offer's.
        waitForText("Are you 18 or older?")
        rule.onNodeWithText("Yes").performClick()
        pumpUntil { "TIME_TRACKING_START" in log }
    }

    fun count(event: String) = synchronized(log.events) { log.events.count { it == event } }

    fun shows(text: String, useUnmerged: Boolean = false) =
        rule.onAllNodesWithText(text, useUnmergedTree = useUnmerged).fetchSemanticsNodes().isNotEmpty()

    /**
     * Replaces the timeout's IllegalStateException with a failure that dumps the semantics tree
     * and the events.
     */
    fun waitForText(text: String) = try {
        pumpUntil { shows(text) }
    } catch (e: IllegalStateException) {
        throw AssertionError("no \"$text\" in ${rule.onRoot(useUnmergedTree = true).printToString()}\nevents ${log.events}", e)
    }

    /** The pill: the clickable node with the "+N" counter. */
    fun pill(): SemanticsNodeInteraction = rule.onNode(isPill)
    fun pillShown() = rule.onAllNodes(isPill).fetchSemanticsNodes().isNotEmpty()
    private val isPill = hasClickAction() and hasText("+", substring = true)

    /** The "+N" the overlay shows, or null. */
    fun shownGain(): Int? = rule.onAllNodesWithText("+", substring = true, useUnmergedTree = true).fetchSemanticsNodes()
        .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }
        .firstNotNullOfOrNull { it.text.removePrefix("+").toIntOrNull() }

    /**
     * Moves both clocks on in [stepMillis] steps until [condition] holds. While an add-time answer is
     * on its way the clocks wait, so ticks stay 3 s apart: each answer re-shows Hex (SHOW_HEX).
     */
    fun runClockUntil(stepMillis: Long = 500, condition: () -> Boolean) = pumpUntil(30000) {
        condition().also {
            // Example: with 1 launch, 2 SHOW_HEX and 2 add-time requests, 2 > 1 means an answer is
            // still pending, so the clocks wait for its SHOW_HEX.
            if (!it && addTimeRequests() <= count("SHOW_HEX") - launches) {
                rule.mainClock.advanceTimeBy(stepMillis)
                // Both clocks move by the same step so the Compose timers and the tracking loop
                // stay in step.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis))
            }
        }
    }

    fun runClockFor(millis: Long) {
        // Measured on Compose's clock only; the looper's clock moves with it in runClockUntil.
        val end = rule.mainClock.currentTime + millis
        runClockUntil { rule.mainClock.currentTime >= end }
    }

    /** A finger on the screen, as Android hands it to the activity. */
    fun touch() = rule.runOnUiThread {
        val now = SystemClock.uptimeMillis()
        // Only ACTION_DOWN is sent; no matching up event follows.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 400f, 0))
    }

    /** Online means Wi-Fi capabilities on the active network; offline, none. */
    fun setOnline(online: Boolean) {
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        val capabilities = if (online) ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        } else null
        // null capabilities on the active network is what offline means here.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /**
     * Only user/addtime paths count; other requests are ignored.
     */
    fun addTimeRequests() = synchronized(server) { server.requests.count { it == "user/addtime" } }
}
