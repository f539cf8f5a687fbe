/*
 * Drives the terms banner through the helpers of HexOverlayTest and checks what each answer leaves
 * behind: the events logged, the showed_terms and accepted_terms booleans read back from
 * PreferenceStore, whether the pill and add-time requests appear, and which intent a privacy link
 * starts. Several tests relaunch within one test, so the stored booleans carry over from the first
 * launch; relaunch(forgetTerms = true) brings the card back. The age_disclaimer flag switches from
 * the Yes/No banner to a card that accepts on a tap or by itself.
 */
package com.brinetia.hex.overlay

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.disclaimer.PrivacyLinkLambda
import app.resources.ClickDispatcher
import com.brinetia.hex.R
import com.brinetia.hex.pumpUntil
import datastore.PreferenceStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 3: the terms banner as HexActivity shows it after launch. */
@RunWith(RobolectricTestRunner::class)
class TermsBannerTest : HexOverlayTest() {

    /**
     * Reads what was persisted rather than what is on screen, so each check sees the stored
     * answer.
     */
    private fun stored(key: String) = PreferenceStore.getBoolean(activity, key)

    @Test
    fun acceptingThroughTheAgeGatePersistsHidesTheBannerAndStartsTracking() {
        launchHex()
        waitForText("Yes")
        // Unanswered, the banner stays and shakes once after 15 s.
        runClockFor(14_000)
        // A count of 0 after 14 000 ms, followed by waiting for the event, shows the shake comes
        // later and not at launch.
        assertEquals(0, count("LAUNCH_BANNER_SHAKE"))
        runClockUntil { "LAUNCH_BANNER_SHAKE" in log }
        assertTrue(shows("Yes"))

        acceptTerms()
        // containsAll checks only that all three events were logged, not their order or how often
        // each appears.
        assertTrue(log.events.containsAll(listOf("LAUNCH_BANNER_AGE_GATE_1", "LAUNCH_BANNER_AGE_GATE_2", "LAUNCH_BANNER_ACCEPT")))
        assertTrue(stored("showed_terms") && stored("accepted_terms"))
        pumpUntil { !shows("Yes") }
        pill().assertExists()
        // Add-time requests begin only after acceptance, so the first one shows tracking started.
        runClockUntil { addTimeRequests() > 0 }

        // Answered once, the banner does not come back on the next launch.
        relaunch()
        pumpUntil { pillShown() }
        assertFalse(shows("Yes"))
    }

    @Test
    fun aEuropeanUserIsOfferedTheRefusalEvenWithAutoDismissAndRefusingShowsNoOverlay() {
        // The country is set on the server before launch; even with age_disclaimer on, the Yes/No
        // form with its refusal appears instead of the card.
        server.country = "de"
        flag("age_disclaimer")
        launchHex()
        waitForText("No")
        assertFalse(shows("Earn units for the time you play"))
        rule.onNodeWithText("No").performClick()
        pumpUntil { "LAUNCH_BANNER_REFUSE" in log && stored("showed_terms") }
        assertFalse(stored("accepted_terms"))
        pumpUntil { !shows("No") }
        // Over 7 000 ms of clock, a refusal must leave no pill, no add-time request and no
        // TIME_TRACKING_START event.
        runClockFor(7_000)
        pill().assertDoesNotExist()
        assertEquals(0, addTimeRequests())
        assertEquals(0, count("TIME_TRACKING_START"))
    }

    @Test
    fun withAgeDisclaimerTheCardConfirmsOnTapOrAcceptsItselfAfterAMinute() {
        flag("age_disclaimer")
        launchHex()
        waitForText("Earn units for the time you play")
        assertFalse(shows("Yes") || shows("No"))
        // No auto-dismiss at 59 000 ms, then waiting for it, places the self-acceptance at about a
        // minute; unlike the Yes/No banner, no shake is logged.
        runClockFor(59_000)
        assertEquals(0, count("LAUNCH_BANNER_AUTO_DISMISS"))
        runClockUntil { "LAUNCH_BANNER_AUTO_DISMISS" in log }
        pumpUntil { stored("accepted_terms") && "TIME_TRACKING_START" in log }
        assertEquals(0, count("LAUNCH_BANNER_SHAKE"))
        pumpUntil { !shows("Earn units for the time you play") }

        // A tap on the card accepts at once.
        relaunch(forgetTerms = true)
        waitForText("Earn units for the time you play")
        // The tap goes to the card's text node; acceptance is shown by both the DISCLAIMER_CLICK
        // event and the stored boolean.
        rule.onNodeWithText("Earn units for the time you play").performClick()
        pumpUntil { "LAUNCH_BANNER_DISCLAIMER_CLICK" in log && stored("accepted_terms") }
    }

    @Test
    fun privacyLinksOpenThePolicyPage() {
        val url = activity.getString(R.string.hex_privacy_url)
        launchHex()
        waitForText("Privacy")
        rule.onNodeWithText("Privacy", useUnmergedTree = true).performClick()
        assertViewIntent(url)

        // The disclaimer form's link. Robolectric's text layout maps any tap to the text's start or
        // end, outside the link, so a tap opens nothing; the linked words are then dispatched by
        // offset over the text the banner shows.
        flag("age_disclaimer")
        relaunch()
        val text = "By continuing you agree to our Privacy Policy."
        waitForText(text)
        val node = rule.onNodeWithText(text, useUnmergedTree = true)
        node.performClick()
        rule.waitForIdle()
        assertNull(shadowOf(activity.application).nextStartedActivity)
        // Takes the annotated string the node really shows, so ClickDispatcher sees the link
        // ranges the banner built.
        val shown = node.fetchSemanticsNode().config[SemanticsProperties.Text].single()
        // The offset of "Policy" lies inside "Privacy Policy", so the dispatch lands on the linked
        // words.
        ClickDispatcher(shown, PrivacyLinkLambda(activity))(text.indexOf("Policy"))
        assertViewIntent(url)
    }

    /**
     * Waits for the UI to settle, then takes the next started activity from the application
     * shadow; it must be ACTION_VIEW with exactly the policy URL as data.
     */
    private fun assertViewIntent(url: String) {
        rule.waitForIdle()
        val intent = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(url, intent.dataString)
    }
}
