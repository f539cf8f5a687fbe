/*
 * Tests the calls the game makes on Hex besides launch: setOverlaySide and setOverlayTopPadding
 * store their values, which place the pill on the next launch, and subscribeToEvents and
 * unsubscribeFromEvents decide which callback receives events.
 */
package com.brinetia.hex.overlay

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import com.brinetia.hex.EventLog
import com.brinetia.hex.Hex
import com.brinetia.hex.pumpUntil
import datastore.PreferenceStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 9: what the game calls on Hex besides launch. */
@RunWith(RobolectricTestRunner::class)
class HostApiTest : HexOverlayTest() {

    @Test
    fun overlaySideAndTopPaddingPlaceThePill() {
        launchHex()
        acceptTerms()
        pumpUntil { pillShown() }
        val rootWidth = rule.onRoot().fetchSemanticsNode().size.width
        val right = pill().fetchSemanticsNode().positionInRoot
        // By default the pill sits on the right, 47dp from the top, the values resetStoredState
        // writes.
        assertTrue(right.x > rootWidth / 2f)
        assertEquals(with(rule.density) { 47.dp.toPx() }, right.y, 0.5f)

        Hex.setOverlaySide(activity, "left")
        Hex.setOverlayTopPadding(activity, 120)
        // The settings are stored asynchronously, so the test waits for both before relaunching.
        pumpUntil { PreferenceStore.getInt(activity, Hex.OVERLAY_TOP_PADDING, 0) == 120 && PreferenceStore.getString(activity, Hex.OVERLAY_SIDE, "") == "left" }
        relaunch()
        pumpUntil { pillShown() }
        val left = pill().fetchSemanticsNode().positionInRoot
        // On the left the pill's x is expected to be negative, past the screen edge.
        assertTrue(left.x < 0f)
        assertEquals(with(rule.density) { 120.dp.toPx() }, left.y, 0.5f)
    }

    @Test
    fun eventsReachTheSubscribedGameUntilItUnsubscribes() {
        launchHex()
        assertTrue("SHOW_HEX" in log)
        waitForText("Yes")

        // Events sent while no game is subscribed are lost, not kept: the new subscriber's first
        // two events are the age gate and the accept.
        Hex.unsubscribeFromEvents()
        rule.onNodeWithText("Yes").performClick()
        waitForText("Are you 18 or older?")
        assertFalse(log.events.any { it.startsWith("LAUNCH_BANNER") })

        val game = EventLog()
        Hex.subscribeToEvents(game)
        rule.onNodeWithText("Yes").performClick()
        pumpUntil { "TIME_TRACKING_START" in game }
        assertEquals(listOf("LAUNCH_BANNER_AGE_GATE_2", "LAUNCH_BANNER_ACCEPT"), game.events.take(2))
        assertFalse(log.events.any { it.startsWith("LAUNCH_BANNER") })
    }
}
