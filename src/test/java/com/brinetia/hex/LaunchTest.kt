package com.brinetia.hex

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import com.brinetia.hex.view.activity.HexActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @get:Rule(order = 0)
    val hexServer = HexServerRule()
    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<HexActivity>()

    @Test
    fun launchLogsInAndShowsTheTermsBanner() {
        val log = EventLog()
        Hex.subscribeToEvents(log)
        var result: Boolean? = null
        rule.runOnUiThread {
            rule.activity.launch(object : Hex.OnCompletionCallback { override fun onCompletion(isSuccess: Boolean) { result = isSuccess } })
        }
        pumpUntil { result != null }
        assertEquals(true, result)
        assertTrue("SHOW_HEX" in log)
        assertEquals(listOf("auth/login"), hexServer.server.requests)
        pumpUntil { rule.onAllNodesWithText("Yes").fetchSemanticsNodes().isNotEmpty() }
    }
}
