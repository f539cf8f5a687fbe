/*
 * Plays real audio through the milestone dialog's video player and through standalone VideoPlayer
 * composables under Robolectric. Before each test a pass-through decoder for raw audio is
 * registered, and AudioTrack is shadowed so a playing clip never reaches its end; wav writes
 * silent WAV files into a temporary folder to act as clips. One test drives autoplay, tap-to-pause
 * and the mute button while checking both the compose tree and the ExoPlayer instance. The other
 * checks that a clip that fails keeps its thumbnail while one that loads drops it.
 */
package app.video

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import app.milestone.children
import app.milestone.dialogPlayerView
import app.milestone.milestoneUser
import app.milestone.openMilestone
import app.milestone.playerViews
import app.milestone.videoFlags
import colors.AppTheme
import com.brinetia.hex.R
import com.brinetia.hex.pumpUntil
import com.brinetia.hex.view.activity.HexActivity
import feature.store.FeatureStore
import android.media.AudioTrack
import android.media.MediaFormat
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioTrack
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import org.junit.After
import org.junit.Before
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp", shadows = [VideoPlayerTest.StalledAudioTrack::class])
class VideoPlayerTest {
    /** Audio output that never reports frames played, so a clip keeps playing until paused. */
    @Implements(AudioTrack::class)
    class StalledAudioTrack : ShadowAudioTrack() {
        /**
         * A head position stuck at 0 means no frames ever count as played.
         */
        @Implementation
        override fun getPlaybackHeadPosition() = 0
    }

    @get:Rule
    val rule = createAndroidComposeRule<HexActivity>()
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Drops the flags set by videoFlags.
     */
    @After
    fun reset() { FeatureStore.features = null }

    /** Robolectric lists no codecs; a pass-through "audio/raw" decoder lets ExoPlayer render a WAV's PCM. */
    @Before
    fun rawAudioDecoder() {
        // The decoder accepts MIMETYPE_AUDIO_RAW, the type ExoPlayer asks for when rendering a
        // WAV's PCM.
        val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_RAW) }
        val caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build()
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.raw").setCapabilities(caps).build())
        // Copies each input buffer to the output unchanged, with 4096-byte input and output
        // buffers.
        ShadowMediaCodec.addDecoder("test.raw", ShadowMediaCodec.CodecConfig(4096, 4096) { input, output -> output.put(input) })
        // Clears ExoPlayer's cached codec lookups, so a list cached before the codec was added is
        // not reused.
        MediaCodecUtil.clearDecoderInfoCache()
    }

    /** A silent 8 kHz 16-bit mono WAV file; returns its file URI. */
    private fun wav(seconds: Int): String {
        // 8000 samples a second times 2 bytes per sample; 60 s gives 960000 bytes.
        val data = 8000 * 2 * seconds
        // 44-byte header plus the data, little-endian as WAV requires; the freshly allocated
        // buffer is all zeros, so the clip is silent.
        val b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN)
        // RIFF size is the file length minus 8 (36 + data); the fmt chunk is 16 bytes: PCM format
        // 1, one channel, 8000 Hz, 16000 bytes per second, 2-byte blocks, 16 bits per sample.
        b.put("RIFF".toByteArray()).putInt(36 + data).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
            .putInt(8000).putInt(16000).putShort(2).putShort(16).put("data".toByteArray()).putInt(data)
        // Naming the file by its length keeps wav(2) and wav(60) from overwriting each other.
        return File(tmp.root, "clip$seconds.wav").apply { writeBytes(b.array()) }.toURI().toString()
    }

    private fun shown(description: String) = rule.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun milestoneVideoAutoplaysMutedATapTogglesPlaybackAndTheMuteButtonTogglesVolume() {
        // Only the second milestone's video is on, pointing at a 60 s clip, so opening milestone 2
        // shows a player.
        videoFlags(video1 = false, video2 = true, url2 = wav(60))
        rule.openMilestone(milestoneUser(2))
        val player = dialogPlayerView()!!.player!!
        val step = Duration.ofMillis(10)
        // Autoplay: waits, in 10 ms steps, until the clip plays and the Mute control is on screen.
        pumpUntil(step = step) { player.isPlaying && shown("Mute") }
        // Autoplay starts at volume 0.
        assertEquals(0f, player.volume)

        // The video itself is the dialog's first clickable node (the units card has none).
        val video = rule.onAllNodes(hasClickAction())[0]
        // A tap pauses the clip and hides the Mute control; the second tap below resumes both.
        video.performClick()
        pumpUntil { !player.isPlaying && !shown("Mute") }
        video.performClick()
        pumpUntil(step = step) { player.isPlaying && shown("Mute") }

        // The control labelled Mute sets volume 1 and becomes Unmute; pressing Unmute sets it back
        // to 0.
        rule.onNodeWithContentDescription("Mute").performClick()
        pumpUntil { shown("Unmute") }
        assertEquals(1f, player.volume)
        rule.onNodeWithContentDescription("Unmute").performClick()
        pumpUntil { shown("Mute") }
        assertEquals(0f, player.volume)
    }

    @Test
    fun aPlaybackErrorKeepsTheThumbnailThatALoadedVideoDrops() {
        val good = wav(2)
        // Two players share one thumbnail: one for a 2 s local WAV, one for a loopback URL on port
        // 9 that the test expects to fail.
        rule.runOnUiThread {
            rule.activity.findViewById<ComposeView>(R.id.hex_layout).setContent {
                AppTheme {
                    Column {
                        VideoPlayer(good, Modifier.size(200.dp), thumbnail = "file:///thumb.png")
                        VideoPlayer("http://127.0.0.1:9/clip.mp4", Modifier.size(200.dp), thumbnail = "file:///thumb.png")
                    }
                }
            }
        }
        rule.waitForIdle()
        // Takes the players in view-tree order, which the test expects to match the Column order:
        // loaded first, failing second.
        val (loaded, failing) = playerViews(rule.activity.window.decorView).map { it.player!! }
        // Each player's box holds the video, the play circle and, while shown, the thumbnail.
        fun boxes() = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes().map { it.layoutInfo.parentInfo!! }.distinct()
        // Waits until the good clip is ready and done loading and the failing player holds an
        // error, in 500 ms steps.
        pumpUntil(step = Duration.ofMillis(500)) { loaded.playbackState == Player.STATE_READY && !loaded.isLoading && failing.playerError != null }
        // Two more seconds of frame time so both boxes settle before they are counted.
        rule.mainClock.advanceTimeBy(2000)
        assertNotNull(failing.playerError)
        // The loaded player's box is down to two children, having dropped its thumbnail, while the
        // failing one still has three.
        assertEquals(listOf(2, 3), boxes().map { it.children.size })
    }
}
