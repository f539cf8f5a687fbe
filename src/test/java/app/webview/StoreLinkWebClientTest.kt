/*
 * Checks how StoreLinkWebClient sorts URLs. The app's own market details link is overridden and
 * opened as an ACTION_VIEW activity; other market links are refused and each is logged as
 * INVALID_INSTALL_GAME; web and mailto links go back to the WebView with nothing started or
 * logged. The store callback's count shows it runs for every market link, matched or not.
 */
package app.webview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.brinetia.hex.EventLog
import com.brinetia.hex.Hex
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StoreLinkWebClientTest {
    @After
    fun reset() = Hex.unsubscribeFromEvents()

    /**
     * A minimal main-frame GET redirect with no user gesture and no headers, for the request-based
     * overload.
     */
    private fun request(uri: Uri) = object : WebResourceRequest {
        override fun getUrl() = uri
        override fun isForMainFrame() = true
        override fun isRedirect() = true
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun opensOnlyTheBrinetiaMarketLinkReportsOtherAppsAndLeavesWebLinksToTheWebView() {
        val activity = Robolectric.setupActivity(Activity::class.java)
        val log = EventLog().also(Hex::subscribeToEvents)
        var storeCalls = 0
        val client = StoreLinkWebClient(activity) { storeCalls++ }
        val view = WebView(activity)

        val own = Uri.parse("market://details?id=com.brinetia.brinetia")
        assertTrue(client.shouldOverrideUrlLoading(view, request(own)))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(own, intent.data)
        // The callback ran once, for the matching link.
        assertEquals(1, storeCalls)

        // Another package, an id that only extends the app's own id, and a market search link: the
        // match must be exact.
        for (other in listOf("market://details?id=com.other.game", "market://details?id=com.brinetia.brinetiax", "market://search?q=brinetia")) {
            // These go through the string overload.
            assertFalse(other, client.shouldOverrideUrlLoading(view, other))
        }
        assertEquals(List(3) { "INVALID_INSTALL_GAME" }, log.events)
        // Three more callback runs, 1 + 3, even though all three links were refused.
        assertEquals(4, storeCalls)

        for (web in listOf("https://play.google.com/store/apps/details?id=com.brinetia.brinetia", "https://brinetia.example/get",
                "mailto:help@brinetia.example")) {
            assertFalse(web, client.shouldOverrideUrlLoading(view, request(Uri.parse(web))))
        }
        // The three web links added no events and no callback runs.
        assertEquals(3, log.events.size)
        assertEquals(4, storeCalls)
        // No activity was started after the first, matching link.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
