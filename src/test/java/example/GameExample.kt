/*
 * Plays a whole session and prints what the overlay shows at each step instead of asserting. It
 * gives the active network Wi-Fi, subscribes an EventLog, launches HexActivity and waits for the
 * callback, answers Yes to the terms and to the age question, sends one touch, then runs the clock
 * until three add-time requests reach the server and a "+" gain is shown. Native graphics mode
 * lets it try to save a PNG of the root at the end; a failure there is printed, not thrown.
 */
package example

import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import com.brinetia.hex.EventLog
import com.brinetia.hex.Hex
import com.brinetia.hex.HexServerRule
import com.brinetia.hex.pumpUntil
import com.brinetia.hex.view.activity.HexActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.time.Duration

/**
 * The start: plays the game's part against the Hex server stand-in. Android (Robolectric) creates
 * HexActivity, the game subscribes to events and calls launch, the player accepts the terms, touches
 * the screen and plays while the clock runs. Run with the README's example command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GameExample {
    @get:Rule(order = 0)
    val hexServer = HexServerRule()
    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<HexActivity>()

    /**
     * Walks the unmerged semantics tree one level at a time, stopping at a level with no children,
     * and collects every Text value in that order.
     */
    private fun overlayTexts(): List<String> =
        rule.onRoot(useUnmergedTree = true).fetchSemanticsNode().let { root ->
            generateSequence(listOf(root)) { nodes -> nodes.flatMap { it.children }.ifEmpty { null } }
                .flatten()
                .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { text -> text.text } }
                .toList()
        }

    private fun step(name: String) = println("[$name] overlay shows: ${overlayTexts()}")

    @Test
    fun play() {
        // The device is online over Wi-Fi.
        val connectivity = rule.activity.getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)

        val log = EventLog()
        Hex.subscribeToEvents(log)
        var launched: Boolean? = null
        rule.runOnUiThread {
            rule.activity.launch(object : Hex.OnCompletionCallback {
                override fun onCompletion(isSuccess: Boolean) { launched = isSuccess }
            })
        }
        pumpUntil { launched != null }
        println("launch callback: $launched")
        // The banner's Yes button is the sign that launch finished showing the overlay.
        pumpUntil { rule.onAllNodesWithText("Yes").fetchSemanticsNodes().isNotEmpty() }
        step("launched")

        // Agree, then confirm the age question.
        rule.onAllNodesWithText("Yes").onFirst().performClick()
        // The age question is recognised by any text containing "18".
        pumpUntil { overlayTexts().any { it.contains("18") } }
        step("age question")
        // onFirst picks one node when several carry Yes.
        rule.onAllNodesWithText("Yes").onFirst().performClick()
        pumpUntil { rule.onAllNodesWithText("Yes").fetchSemanticsNodes().isEmpty() }
        step("terms accepted")

        // The player touches the screen and plays for a few 3-second ticks.
        rule.runOnUiThread {
            // MotionEvent takes uptime-based down and event times; only ACTION_DOWN is sent.
            val now = SystemClock.uptimeMillis()
            rule.activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        }
        // Half-second clock steps until at least three add-time requests are recorded.
        pumpUntil(step = Duration.ofMillis(500)) { hexServer.server.requests.count { it == "user/addtime" } >= 3 }
        // A text starting with "+" is the gain shown after a reply.
        pumpUntil(step = Duration.ofMillis(100)) { overlayTexts().any { it.startsWith("+") } }
        step("after playing")
        println("server requests: ${hexServer.server.requests}")
        println("events the game received: ${log.events}")

        // runCatching keeps the run passing if capture or writing the file fails, for example when
        // target/ does not exist.
        runCatching {
            val file = File("target/hex-example.png")
            file.outputStream().use { rule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: ${file.absolutePath}")
        }.onFailure { println("screenshot not available: $it") }
    }
}
