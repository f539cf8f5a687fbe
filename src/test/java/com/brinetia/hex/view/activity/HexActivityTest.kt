/*
 * Runs HexActivity under Robolectric against the server held by HexServerRule and checks start-up
 * layout and fonts, launch outcomes, feature flags, Mixpanel properties and events, hiding, and
 * the network error path. @Before subscribes an EventLog and tests assert on the event names it
 * collects; launch() turns the activity's completion callback into a Boolean a test can wait for.
 * PreferenceStore and FeatureStore outlive one test, so @After resets accepted_terms, the stored
 * flag JSON and the in-memory flags.
 */
package com.brinetia.hex.view.activity

import analytics.AnalyticsEvent
import analytics.AnalyticsTracker
import android.content.Context
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.FrameLayout
import androidx.compose.material.Text
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.core.content.res.ResourcesCompat
import androidx.datastore.preferences.core.booleanPreferencesKey
import api.AddTimeRepository
import app.player.PreviewContent
import app.result.Result
import app.user.UserSession
import com.brinetia.hex.EventLog
import com.brinetia.hex.Hex
import com.brinetia.hex.HexServerRule
import com.brinetia.hex.R
import com.brinetia.hex.mixpanelEvents
import com.brinetia.hex.pumpUntil
import com.mixpanel.android.mpmetrics.MixpanelAPI
import datastore.PreferenceStore
import feature.store.FeatureStore
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import text.FontCache
import java.net.ServerSocket
import java.time.Duration

/** Jobs 1, 2, 8, 10, 11, 12: HexActivity as Android creates it, launched against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class HexActivityTest {
    /**
     * Order 0 makes the server rule the outer one, so the server is up before the activity rule
     * creates HexActivity.
     */
    @get:Rule(order = 0)
    val hexServer = HexServerRule()
    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<HexActivity>()

    private val log = EventLog()
    private val activity get() = rule.activity
    /**
     * Evaluated on every read through a blocking call, so it gives the user id UserSession holds
     * at that moment.
     */
    private val huid get() = runBlocking { UserSession().getUserId(activity) }
    /**
     * Clock step for waits that must let the 3 s add-time loop come round.
     */
    private val tick = Duration.ofMillis(500)

    @Before
    fun subscribe() = Hex.subscribeToEvents(log)

    @After
    fun reset() {
        Hex.unsubscribeFromEvents()
        // Clears whatever showPreviewWhenHidden set, so a later test shows nothing after hiding
        // unless it sets content itself.
        PreviewContent.content = {}
        // Settings live in one DataStore for the whole JVM: leave no accepted terms or flags behind.
        runBlocking { PreferenceStore.setValueSuspend(activity, booleanPreferencesKey("accepted_terms"), false) }
        // Empty JSON objects for both flag keys plus a null in-memory cache make the next test
        // start with no flags.
        PreferenceStore.setString(activity, "feature_key_v2", "{}")
        PreferenceStore.setString(activity, "feature_updated_key_v2", "{}")
        FeatureStore.features = null
    }

    /**
     * result stays null until onCompletion fires on the UI thread; pumpUntil keeps the loopers
     * running until then, and the Boolean passed to the callback is returned.
     */
    private fun launch(): Boolean? {
        var result: Boolean? = null
        rule.runOnUiThread {
            activity.launch(object : Hex.OnCompletionCallback { override fun onCompletion(isSuccess: Boolean) { result = isSuccess } })
        }
        pumpUntil { result != null }
        return result
    }

    /**
     * Searches the merged tree and returns false on no match instead of failing an assertion.
     */
    private fun shows(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Gives a recognisable text to show once Hex hides, so tests can wait for "preview".
     */
    private fun showPreviewWhenHidden() {
        PreviewContent.content = { Text("preview") }
    }

    /** Terms accepted and a Wi-Fi network up, so launch starts the 3 s add-time loop. */
    private fun acceptTermsAndGoOnline() {
        runBlocking { PreferenceStore.setValueSuspend(activity, booleanPreferencesKey("accepted_terms"), true) }
        val cm = activity.getSystemService(ConnectivityManager::class.java)!!
        // The shadow attaches Wi-Fi transport to the active network's capabilities.
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
    }

    /**
     * Looks up the Mixpanel instance for TOKEN so assertions can read its distinct id and super
     * properties.
     */
    private fun mixpanel(context: Context) = MixpanelAPI.getInstance(context, TOKEN)

    @Test
    fun startPutsTheGameUnderTheOverlayWithTheAppFonts() {
        val game = activity.findViewById<FrameLayout>(R.id.hex_unity_player)!!
        // The game container holds exactly one child after creation.
        assertEquals(1, game.childCount)
        assertTrue(activity.findViewById<android.view.View>(R.id.hex_layout) is ComposeView)
        // assertSame checks identity, so FontCache must hold the very Typeface objects
        // ResourcesCompat returns.
        assertSame(ResourcesCompat.getFont(activity, R.font.mplus_rounded_medium), FontCache.primaryTypeface)
        assertSame(ResourcesCompat.getFont(activity, R.font.mplus_rounded_bold), FontCache.secondaryTypeface)
        assertSame(ResourcesCompat.getFont(activity, R.font.mplus_rounded_extrabold), FontCache.tertiaryTypeface)
        // An active observer on viewModel.user shows the activity started watching the user.
        assertTrue(activity.viewModel.user.hasActiveObservers())
        // The distinct id is set later than creation, so the test waits until it equals huid.
        pumpUntil { mixpanel(activity).distinctId == huid }
    }

    @Test
    fun launchShowsTheBannerAndKeepsTheServersFlagsAndUser() {
        val videoParams = JSONObject().put("video_milestone1", true).put("video_milestone1_url", "https://video.example/1.mp4")
        // Flags come from the server's login response; with age_disclaimer off, launch shows the
        // Yes/No banner awaited below.
        hexServer.server.features = JSONObject()
            .put("progress_bar", JSONObject().put("is_enabled", true))
            .put("age_disclaimer", JSONObject().put("is_enabled", false))
            .put("video_milestone", JSONObject().put("is_enabled", true).put("params", videoParams))

        assertEquals(true, launch())
        assertTrue("SHOW_HEX" in log)
        pumpUntil { shows(activity.getString(R.string.hex_yes)) }

        // As login left them, then as a restarted process reads them back from DataStore.
        for (restarted in listOf(false, true)) {
            if (restarted) FeatureStore.features = null
            assertTrue(FeatureStore.getFeatureFlag(activity, "progress_bar").enabled)
            assertFalse(FeatureStore.getFeatureFlag(activity, "age_disclaimer").enabled)
            val video = FeatureStore.getFeatureFlag(activity, "video_milestone")
            assertTrue(video.enabled && video.getParamBoolean("video_milestone1"))
            assertEquals("https://video.example/1.mp4", video.getParamString("video_milestone1_url"))
            // A flag the server never sent reads as disabled rather than throwing.
            assertFalse(FeatureStore.getFeatureFlag(activity, "not_sent").enabled)
        }
        // Stored flags that do not parse are read as an empty set, not a crash.
        PreferenceStore.setString(activity, "feature_key_v2", "{\"progress_bar\": ")
        FeatureStore.features = null
        assertFalse(FeatureStore.getFeatureFlag(activity, "not_sent").enabled)

        // registerUser: the user's properties and the flags become Mixpanel super properties.
        val props = mixpanel(activity).superProperties
        assertEquals(huid, props.getString("uid"))
        assertEquals(400, props.getInt("maxUnits"))
        // Flags become strings: a boolean flag as "true" or "false", a flag with params as the
        // params' JSON text.
        assertEquals("true", props.getString("progress_bar"))
        assertEquals("false", props.getString("age_disclaimer"))
        assertEquals(videoParams.toString(), props.getString("video_milestone"))
    }

    @Test
    fun refusedPlayerIsHiddenAndTheServersErrorReported() {
        // Registering 4031 for this huid makes the server refuse the player; launch then reports
        // false and never logs SHOW_HEX.
        hexServer.server.refusedPlayers[huid] = 4031
        showPreviewWhenHidden()

        assertEquals(false, launch())
        assertTrue("USER_NOT_ELIGIBLE" in log)
        assertFalse("SHOW_HEX" in log)
        pumpUntil { shows("preview") }

        // The 4xx "err" body's code, domain and message reach Mixpanel as the ErrorEvent's params.
        var error: JSONObject? = null
        // The error event reaches Mixpanel later, so the loop retries until some event's
        // properties carry code 4031.
        pumpUntil {
            error = mixpanelEvents(activity).map { it.getJSONObject("properties") }
                .firstOrNull { it.optInt("code") == 4031 }
            error != null
        }
        assertEquals("Eligibility", error!!.getString("domain"))
        assertEquals("Player not eligible", error!!.getString("message"))
        assertTrue(mixpanelEvents(activity).any { it.getString("event") == "USER_NOT_ELIGIBLE" })
    }

    @Test
    fun brinetiaInstalledHidesWithoutAskingTheServer() {
        // The package manager now reports the package installed; launch ends false with no request
        // made, as the empty request list shows.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.brinetia.brinetia" })

        assertEquals(false, launch())
        assertTrue("BRINETIA_ALREADY_INSTALLED" in log)
        assertTrue(hexServer.server.requests.isEmpty())
    }

    @Test
    fun hideHexStopsTrackingAndUnsubscribes() {
        acceptTermsAndGoOnline()
        assertEquals(true, launch())
        // Steps the clock in half seconds until at least one add-time request arrives, so hideHex
        // interrupts a running job.
        pumpUntil(step = tick) { "user/addtime" in hexServer.server.requests }
        showPreviewWhenHidden()

        rule.runOnUiThread { activity.hideHex() }
        assertTrue("HIDE_HEX" in log)
        // The job must already be inactive straight after hideHex returns.
        assertFalse(activity.viewModel.job!!.isActive)
        // An event sent after hiding must not reach the log, showing the subscription was dropped.
        AnalyticsTracker(activity).trackEvent(AnalyticsEvent("AFTER_HIDE"))
        assertFalse("AFTER_HIDE" in log)
        pumpUntil { shows("preview") }
        assertFalse(shows(activity.getString(R.string.hex_yes)))

        val sent = hexServer.server.requests.size
        // 10 s of main-looper time plus a real 300 ms sleep covers several ticks and work off the
        // main thread; the request count must not change.
        shadowOf(activity.mainLooper).idleFor(Duration.ofSeconds(10))
        Thread.sleep(300)
        assertEquals(sent, hexServer.server.requests.size)
    }

    @Test
    fun serverError782WhileTrackingHidesHex() {
        acceptTermsAndGoOnline()
        assertEquals(true, launch())
        // 782 is set only after a successful launch, so it comes back on an add-time response, and
        // that response alone must hide Hex and stop the job.
        hexServer.server.refusedPlayers[huid] = 782
        showPreviewWhenHidden()

        pumpUntil(step = tick) { "HIDE_HEX" in log }
        assertTrue("user/addtime" in hexServer.server.requests)
        assertFalse(activity.viewModel.job!!.isActive)
        pumpUntil { shows("preview") }
    }

    @Test
    fun noServerGivesTheNetworkErrorWithItsMessage() {
        // Port 0 gets a free port, and closing the socket at once leaves nothing listening, so
        // connections are refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        // The system property redirects the API base URL; finally restores the server's URL even
        // if login throws.
        System.setProperty("hex.apiDomain", "http://localhost:$closedPort/")

        val result = try {
            runBlocking { AddTimeRepository.instance.login(activity) }
        } finally {
            System.setProperty("hex.apiDomain", hexServer.server.baseUrl)
        }
        // A refused connection maps to code 1400, domain "Network" and the network error body
        // string.
        assertEquals(Result.Error(1400, "Network", activity.getString(R.string.common_error_network_body)), result)
    }

    private companion object {
        const val TOKEN = "YOUR_MIXPANEL_TOKEN"
    }
}
