package com.brinetia.hex.overlay

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.unit.dp
import app.ui.counter.AnimatedCounterWithContent
import com.brinetia.hex.R
import com.brinetia.hex.pumpUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 5: the progress overlay after acceptance, card or pill, with its dialog and close button. */
@RunWith(RobolectricTestRunner::class)
class ProgressOverlayTest : HexOverlayTest() {

    @Test
    fun thePillOpensTheMilestoneDialogAndAtTheGoalItsCloseButtonHidesHex() {
        // With 3 units as the goal, the first 3 s slice is enough to reach it.
        server.maxUnits = 3
        launchHex()
        acceptTerms()
        pumpUntil { pillShown() }
        val rootWidth = rule.onRoot().fetchSemanticsNode().size.width
        // The pill shows no "/3" total; only the card form does.
        assertFalse(shows("/3"))
        assertFalse(closeShown())

        pill().performClick()
        assertTrue("PROGRESS_METER_CLICK" in log)
        closeDialog("You earned your first units!")

        // The first 3 s slice reaches the goal. Its +3 slides the pill to the centre and back
        // (Compose's clock stepped by hand meanwhile, or its animations would run it past this).
        val rest = pill().fetchSemanticsNode().positionInRoot.x
        // From here Compose's clock moves only in runClockUntil's steps.
        rule.mainClock.autoAdvance = false
        // 100 ms steps stop close to when the notification starts.
        runClockUntil(100) { "SHOW_NOTIFICATION" in log }
        runClockFor(1_500)
        val shown = pill().fetchSemanticsNode()
        // 1.5 s after the notification the pill's centre is on the root's centre, to within 1 px.
        assertEquals(rootWidth / 2f, shown.positionInRoot.x + shown.size.width / 2f, 1f)
        rule.mainClock.autoAdvance = true
        runClockUntil { "HIDE_NOTIFICATION" in log }
        // Lets the slide back finish before the resting position is compared.
        rule.waitForIdle()
        assertEquals(rest, pill().fetchSemanticsNode().positionInRoot.x, 0.5f)

        // Then the goal dialog, and once it is closed the close button.
        closeDialog("Your reward is ready!")
        assertTrue(closeShown())
        rule.onNodeWithContentDescription("Close").performClick()
        pumpUntil { "HIDE_HEX" in log }
        assertTrue("X_BUTTON_CLICK" in log)
        pumpUntil { !pillShown() }
    }

    @Test
    fun withProgressBarTheCardShowsRatingBarCounterAndBadge() {
        flag("progress_bar")
        server.maxUnits = 6
        launchHex()
        acceptTerms()
        // The card is the clickable node with the "/6" total.
        val card = rule.onNode(hasClickAction() and hasText("/6"))
        pumpUntil { shows("/6") }
        assertFalse(pillShown())
        // The rating bar makes the card taller than 200dp.
        assertTrue(card.fetchSemanticsNode().size.height > with(rule.density) { 200.dp.toPx() })
        // The counter starts at 0 before any slice.
        assertTrue(shows("0", useUnmerged = true))
        assertFalse(closeShown())

        card.performClick()
        assertTrue("PROGRESS_METER_CLICK" in log)
        closeDialog("You earned your first units!")

        // 3 of 6 units: the "+3" badge flies in and the counter counts up to 3.
        // Compose's clock is stepped by hand here, or its animations would run it past the badge.
        rule.mainClock.autoAdvance = false
        // 100 ms steps catch the badge before it leaves.
        runClockUntil(100) { shows("+3", useUnmerged = true) }
        assertTrue("SHOW_NOTIFICATION" in log)
        rule.mainClock.autoAdvance = true
        closeDialog("Get more with")
        // Done once the badge is gone and the counter reads 3.
        runClockUntil { "HIDE_NOTIFICATION" in log && !shows("+3", useUnmerged = true) && shows("3", useUnmerged = true) }
        assertFalse(closeShown())

        // The goal dialog comes after the second 3 s slice brings the count to 6.
        runClockUntil { shows("Your reward is ready!") }
        closeDialog("Your reward is ready!")
        rule.onNodeWithContentDescription("Close").performClick()
        pumpUntil { "HIDE_HEX" in log && !shows("/6") }
        assertTrue("X_BUTTON_CLICK" in log)
    }

    @OptIn(ExperimentalAnimationApi::class)
    @Test
    fun theCounterSlidesARisingCountInFromBelowAndAFallingOneFromAbove() {
        var count by mutableStateOf(5)
        rule.runOnUiThread {
            // The overlay's content is replaced, so only the counter is on screen.
            activity.findViewById<ComposeView>(R.id.hex_layout).setContent {
                AnimatedCounterWithContent(count, tween(1000, easing = LinearEasing)) { Text("$it", Modifier.testTag("n$it")) }
            }
        }
        rule.waitForIdle()
        rule.mainClock.autoAdvance = false
        // Small changes: no step mapping. Linear over 1 s, so at 600 ms 6 (going up) or 5 (going down) comes in.
        for ((to, entering, fromBelow) in listOf(Triple(7, 6, true), Triple(5, 5, false))) {
            count = to
            val start = rule.mainClock.currentTime
            runClockUntil(100) { rule.mainClock.currentTime >= start + 600 }
            val top = rule.onNodeWithTag("n$entering").fetchSemanticsNode().positionInRoot.y
            // The message is the target count. A y above 0 means the entering number is still
            // below the top.
            assertEquals("$to", fromBelow, top > 0f)
            // Lets this change settle before the next one starts.
            runClockFor(3000)
        }
    }

    private fun closeShown() = rule.onAllNodes(hasContentDescription("Close")).fetchSemanticsNodes().isNotEmpty()

    private fun closeDialog(title: String) {
        waitForText(title)
        // The dialog scrolls; on Robolectric's small screen "Later" starts below the fold.
        rule.onNodeWithText("Later").performScrollTo().performClick()
        // Waiting for the title to go keeps the next waitForText from matching this dialog.
        pumpUntil { !shows(title) }
    }
}
