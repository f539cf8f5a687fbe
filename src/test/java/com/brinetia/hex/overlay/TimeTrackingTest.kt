package com.brinetia.hex.overlay

import androidx.lifecycle.Lifecycle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import session.TrackerHolder

/** Job 4: play time counted in 3 s slices after the terms are accepted, sent to the stand-in. */
@RunWith(RobolectricTestRunner::class)
class TimeTrackingTest : HexOverlayTest() {

    /**
     * Nothing is sent before the terms are answered; after that, each 3 s tick sends one slice.
     */
    @Test
    fun afterAcceptanceEachTickSendsItsSliceAndTheOverlayShowsTheUnits() {
        launchHex()
        // Nothing is counted before the terms are answered.
        runClockFor(7_000)
        // Seven seconds covers two 3 s ticks, so zero here shows the loop had not started, not
        // that no tick was due yet.
        assertEquals(0, addTimeRequests())

        acceptTerms()
        runClockUntil { addTimeRequests() == 1 }
        // One unit a second: the 3 s slice comes back as +3 on the overlay.
        pumpUntilGain(3)
        runClockUntil { addTimeRequests() == 2 }
        pumpUntilGain(3)
    }

    @Test
    fun offlineSlicesAreKeptAndSentWithTheNextOnlineTick() {
        setOnline(false)
        launchHex()
        acceptTerms()
        runClockUntil { count("ADD_TIME_SAVED") == 2 }
        assertEquals(0, addTimeRequests())
        // Two kept slices of 3 000 ms each give at least 6 000 ms held by the tracker.
        assertTrue(TrackerHolder.tracker!!.totalTime >= 6_000)

        setOnline(true)
        runClockUntil { addTimeRequests() == 1 }
        // The two kept slices and the new one arrive together.
        pumpUntilGain(9)
        // Once the kept time has been sent, the holder no longer keeps a tracker.
        assertNull(TrackerHolder.tracker)
    }

    @Test
    fun idleOrPausedTrackingSendsNothingUntilATouch() {
        launchHex()
        acceptTerms()
        runClockUntil { "ADD_TIME_PAUSED" in log }
        val sent = addTimeRequests()
        runClockFor(9_000)
        assertEquals(sent, addTimeRequests())
        // The pause is logged once, however long the idle lasts.
        assertEquals(1, count("ADD_TIME_PAUSED"))
        touch()
        assertTrue("ADD_TIME_RESUMED" in log)
        runClockUntil { addTimeRequests() > sent }

        // Going from RESUMED back to STARTED runs onPause, which must stop tracking until the next
        // touch.
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        assertTrue("TIME_TRACKING_STOP" in log)
        val sentBeforePause = addTimeRequests()
        runClockFor(9_000)
        assertEquals(sentBeforePause, addTimeRequests())
        touch()
        runClockUntil { addTimeRequests() > sentBeforePause }
    }

    private fun pumpUntilGain(units: Int) = runClockUntil { shownGain() == units }
}
