package com.brinetia.hex

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import app.network.SignedParamsAppender
import com.brinetia.hex.view.activity.HexActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.HexServer

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @get:Rule
    val rule = createAndroidComposeRule<HexActivity>()
    private lateinit var server: HexServer

    @Before
    fun setUp() {
        server = HexServer(SignedParamsAppender("").signingKey).start()
        System.setProperty("hex.apiDomain", server.baseUrl)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun launchLogsInAndShowsHex() {
        val events = mutableListOf<String>()
        Hex.subscribeToEvents(object : Hex.OnEventCallback { override fun onEvent(event: String) { events += event } })
        var result: Boolean? = null
        rule.runOnUiThread {
            rule.activity.launch(object : Hex.OnCompletionCallback { override fun onCompletion(isSuccess: Boolean) { result = isSuccess } })
        }
        val end = System.currentTimeMillis() + 20000
        while (result == null && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        println("events=$events requests=${server.requests}")
        assertEquals(true, result)
        assertTrue("SHOW_HEX" in events)
        rule.waitUntil(5000) { rule.onAllNodesWithText("Yes").fetchSemanticsNodes().isNotEmpty() }
    }
}
