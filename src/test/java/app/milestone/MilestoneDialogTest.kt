/*
 * Drives the milestone dialog under Robolectric: which dialog each milestone number and video-flag
 * set opens, the events logged on show and close, the units card's count, step bar and check mark,
 * and the install button's link handling, loading state and timeout. Each test builds a user and
 * feature flags with the MilestoneTestSupport helpers, opens the content with openMilestone, and
 * reads events from an EventLog subscribed before each test. WebViews built by the install button
 * are found through the RecordingWebView shadow, whose list is cleared before each test.
 */
package app.milestone

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.unit.dp
import app.webview.StoreLinkWebClient
import com.brinetia.hex.EventLog
import com.brinetia.hex.Hex
import com.brinetia.hex.view.activity.HexActivity
import feature.store.FeatureStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// A phone-sized screen that fits the 363 dp wide dialog.
@Config(shadows = [RecordingWebView::class], qualifiers = "w411dp-h891dp")
class MilestoneDialogTest {
    @get:Rule
    val rule = createAndroidComposeRule<HexActivity>()
    private val log = EventLog()

    @Before
    fun subscribe() {
        // Subscribed before each test so the dialog's show event is captured.
        Hex.subscribeToEvents(log)
        RecordingWebView.loaded.clear()
    }

    @After
    fun reset() {
        Hex.unsubscribeFromEvents()
        // Drops the flags set by videoFlags so the next test starts without them.
        FeatureStore.features = null
    }

    /**
     * Returns false instead of failing when no node has this text.
     */
    private fun shows(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun eachMilestoneAndVideoFlagOpensItsOwnDialogAndLaterClosesIt() {
        val titles = listOf("You earned your first units!", "Get more with", "Earn bonus units when you install the Brinetia app",
            "How to get your reward", "Your reward is ready!")
        val url1 = "https://cdn.example/m1_{ProgressType}.mp4"
        // milestone, video1, video2, flag enabled -> key, titles shown, video URL played
        val cases = listOf(
            Case(1, false, true, true, MilestoneKey.Milestone1, titles[0]),
            Case(1, true, true, false, MilestoneKey.Milestone1, titles[0]),
            // The first video dialog shows the clip alone, its URL's {ProgressType} filled in (progress_bar is off).
            Case(1, true, false, true, MilestoneKey.Milestone1Alternate, video = "https://cdn.example/m1_ProgressPill.mp4"),
            Case(2, true, false, true, MilestoneKey.Milestone2, titles[1], titles[2]),
            Case(2, false, true, true, MilestoneKey.Milestone2Alternate, titles[1], video = "https://cdn.example/m2.mp4"),
            Case(3, true, true, true, MilestoneKey.Milestone3, titles[3]),
            Case(4, true, true, true, MilestoneKey.Milestone4, titles[4]),
        )
        for (c in cases) {
            log.events.clear()
            videoFlags(c.video1, c.video2, url1, "https://cdn.example/m2.mp4", c.enabled)
            val closed = rule.openMilestone(milestoneUser(c.milestone))
            // Each of the five titles is checked both ways; the Milestone1Alternate case lists
            // none, so all five must be absent.
            for (t in titles) assertEquals("$c: $t", t in c.titles, shows(t))
            // Null when no showing dialog holds a PlayerView, which is what cases without a video
            // expect.
            assertEquals("$c", c.video, dialogPlayerView()?.player?.currentMediaItem?.localConfiguration?.uri?.toString())
            // Exactly one event so far, built from the key's value.
            assertEquals(listOf("${c.key.value}_DIALOG_SHOW"), log.events)

            // Brings the button into view before clicking it.
            rule.onNodeWithText("Later").performScrollTo().performClick()
            rule.waitForIdle()
            // Order is show, the Later press, then dismiss.
            assertEquals(listOf("${c.key.value}_DIALOG_SHOW", "LATER_MILESTONE_CLICK", "${c.key.value}_DIALOG_DISMISS"), log.events)
            // closed() is true once the content's close callback has run.
            assertTrue(closed())
            assertTrue(rule.onAllNodesWithText("Later").fetchSemanticsNodes().isEmpty())
        }
    }

    /**
     * titles is vararg and video follows it, so video can only be passed by name, as the alternate
     * cases do.
     */
    private class Case(val milestone: Int, val video1: Boolean, val video2: Boolean, val enabled: Boolean, val key: MilestoneKey,
                       vararg val titles: String, val video: String? = null) {
        /**
         * Labels assertion failures with the case's inputs.
         */
        override fun toString() = "milestone $milestone video($video1,$video2,$enabled)"
    }

    @Test
    fun unitsCardShowsCountMaximumFilledStepBarAndCheckOnlyAtMaximum() {
        // With a maximum of 400: 100 gives a 0.25 fill and no check; 400 gives a full bar and the
        // check; 401 fills the bar, capped at 1, but shows no check, so the check appears only at
        // exactly the maximum.
        for ((units, checked) in listOf(100 to false, 400 to true, 401 to false)) {
            rule.openMilestone(milestoneUser(4, units = units, maxUnits = 400))
            assertTrue(shows("$units") && shows("/400"))
            // Row: unit icon, count, "/max", step bar, tilted card box (card, then the check)
            val row = rule.onAllNodesWithContentDescription("Brinetia units").fetchSemanticsNodes().single().layoutInfo.parentInfo!!
            // The step bar's first child holds the track and the fill as its two children.
            val (track, fill) = row.children[3].children[0].children
            // Fill width over track width must equal the capped ratio within 0.01.
            assertEquals(minOf(units / 400f, 1f), fill.width.toFloat() / track.width, 0.01f)
            val card = row.children[4].children
            // The card box has one child, or two when the check is drawn over the card.
            assertEquals(if (checked) 2 else 1, card.size)
            // The check's width must be 12 dp in pixels at the row's density.
            if (checked) assertEquals(with(row.density) { 12.dp.roundToPx() }, card[1].width)
        }
    }

    @Test
    fun installButtonRejectsBadLinksAndLoadsGoodOnesUntilStoreOrTimeout() {
        val spinner = hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)
        fun loading() = rule.onAllNodes(spinner).fetchSemanticsNodes().isNotEmpty()
        // What the panel reports, besides the dialog's show event and the logged press itself.
        fun reports() = log.events.filterNot { it.endsWith("_SHOW") || it.endsWith("_CLICK") }

        val install = rule.onNodeWithText("Install")
        // An empty string and plain text both report INVALID_INSTALL_LINK, load no page and show
        // no spinner.
        for (bad in listOf("", "not a link")) {
            log.events.clear()
            rule.openMilestone(milestoneUser(3, link = bad))
            install.performScrollTo()
            install.performClick()
            rule.waitForIdle()
            assertEquals(listOf("INVALID_INSTALL_LINK"), reports())
            // The list was cleared in subscribe, so empty means no loadUrl ran in this test.
            assertTrue(RecordingWebView.loaded.isEmpty())
            assertFalse(loading())
        }

        val link = "https://brinetia.example/get"
        rule.openMilestone(milestoneUser(3, link = link))
        install.performScrollTo()
        // With auto-advance off, time passes only through advanceTimeBy, so the loading state can
        // be seen 1000 ms after the press.
        rule.mainClock.autoAdvance = false
        // Cleared after opening so only events from the press remain.
        log.events.clear()
        install.performClick()
        rule.mainClock.advanceTimeBy(1000)
        assertTrue(loading())
        // While it loads, the button offers a screen reader no click either.
        rule.onNode(spinner).onParent().assert(hasClickAction().not())
        // Exactly one WebView has loaded a URL.
        val web = RecordingWebView.loaded.single()
        assertEquals(link, web.lastLoadedUrl)
        val client = web.webViewClient as StoreLinkWebClient
        // The page redirects to the store: the client opens the Brinetia market link and the button stops loading.
        val market = "market://details?id=com.brinetia.brinetia"
        assertTrue(client.shouldOverrideUrlLoading(WebView(rule.activity), market))
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse(market), intent.data)
        // Waiting 6000 ms with no timeout report shows that reaching the store ended the pending
        // timeout.
        rule.mainClock.advanceTimeBy(6000)
        assertFalse(loading())
        assertEquals(emptyList<String>(), reports())

        // A second press whose page never reaches the store times out after five seconds.
        install.performClick()
        // 4000 ms after the second press it is still loading with nothing reported.
        rule.mainClock.advanceTimeBy(4000)
        assertTrue(loading())
        assertEquals(emptyList<String>(), reports())
        // At 5500 ms the spinner is gone and INSTALL_LINK_TIMEOUT is reported, so the timeout
        // falls between those two points.
        rule.mainClock.advanceTimeBy(1500)
        assertFalse(loading())
        assertEquals(listOf("INSTALL_LINK_TIMEOUT"), reports())
        // Two loads recorded, one for each press.
        assertEquals(2, RecordingWebView.loaded.size)
    }
}
