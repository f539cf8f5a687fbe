/*
 * Plays a video from a URL in Compose by wrapping one remembered ExoPlayer in a PlayerView without
 * controls, and copies the player's loading, playing and error callbacks into Compose state. Taps,
 * the autoPlay effect and the pause and resume lifecycle hooks all start or stop playback through
 * togglePlayback, so each goes through the same loading and ended-state checks. MuteButton keeps
 * its own muted flag and sets the player's volume directly. Thumbnail shows an image over the
 * video while it loads but is not playing, or after an error.
 */
package app.video

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.brinetia.hex.R
import com.skydoves.landscapist.coil.CoilImage

import app.ui.buttons.borderedCircle
import lifecycle.onLifecycleEvent
import timing.TimeUtils

@Composable
fun VideoPlayer(
    url: String,
    modifier: Modifier = Modifier,
    thumbnail: String? = null,
    autoPlay: Boolean = false,
    muted: Boolean = true,
    repeat: Boolean = false,
    onPlaybackChange: (Boolean) -> Unit = {},
    onVolumeChange: (Boolean) -> Unit = {}
) {
    val context = LocalContext.current
    // Starts true, so taps made before the first onIsLoadingChanged callback cannot start
    // playback, and the thumbnail shows at once.
    var loading by remember { mutableStateOf(true) }
    var isPlaying by remember { mutableStateOf(false) }
    // Saved on ON_PAUSE so that ON_RESUME only restarts a video that was playing; it starts false,
    // so a resume with nothing saved leaves playback stopped.
    var prevPlayingState by remember { mutableStateOf(false) }
    var hasError by remember { mutableStateOf(false) }

    // remember has no key, so the player is built once from the first url, autoPlay, muted and
    // repeat values; later url changes go through the LaunchedEffect below.
    val player = remember {
        ExoPlayer.Builder(context).build().apply {
            // The autoPlay start relies on playWhenReady, because togglePlayback ignores a play
            // request while loading is still true.
            if (autoPlay) this.playWhenReady = true
            if (muted) this.volume = 0f
            if (repeat) repeatMode = Player.REPEAT_MODE_ONE

            val mediaItem = MediaItem.fromUri(url)
            this.setMediaItem(mediaItem)
            this.prepare()
            // The listener writes into the state above, so each callback recomposes this function.
            this.addListener(object : Player.Listener {
                override fun onIsLoadingChanged(isLoadingFlag: Boolean) {
                    super.onIsLoadingChanged(isLoadingFlag)
                    loading = isLoadingFlag
                }

                override fun onIsPlayingChanged(isPlayingFlag: Boolean) {
                    super.onIsPlayingChanged(isPlayingFlag)
                    isPlaying = isPlayingFlag
                }

                override fun onPlayerError(error: PlaybackException) {
                    super.onPlayerError(error)
                    hasError = true
                }
            })
        }
    }

    // Reactive effect to load the new media item if url has changed
    LaunchedEffect(url) {
        // Clears any earlier error so the thumbnail can hide after the new item loads; this also
        // runs on first composition and reloads the URL the builder already prepared.
        hasError = false
        player.setMediaItem(MediaItem.fromUri(url))
        player.prepare()
    }

    // Returns the playing state to report, not the one requested: play=true while loading returns
    // the current isPlaying (false) and does not start playback.
    fun togglePlayback(play: Boolean): Boolean {
        return when {
            play && !loading && !isPlaying -> {
                // A finished item is rewound to position 0 so that play() starts it again from the
                // beginning.
                if (player.playbackState == Player.STATE_ENDED) {
                    player.seekTo(0)
                }
                player.play()
                // Reports the requested state at once; isPlaying itself changes only when the
                // listener fires.
                true
            }

            !play && isPlaying -> {
                player.pause()
                false
            }

            else -> isPlaying
        }
    }

    onLifecycleEvent(Lifecycle.Event.ON_PAUSE) {
        prevPlayingState = isPlaying
        togglePlayback(false)
    }

    onLifecycleEvent(Lifecycle.Event.ON_RESUME) {
        togglePlayback(prevPlayingState)
    }

    // A false autoPlay pauses playback; a true one only starts playback here if loading has
    // already finished.
    LaunchedEffect(autoPlay) {
        togglePlayback(autoPlay)
    }

    // onPlaybackChange gets togglePlayback's result, so a tap made during loading reports false.
    val onPlayingClick = {
        val playState = !isPlaying
        val newVal = togglePlayback(playState)
        onPlaybackChange(newVal)
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // factory runs once and binds the remembered player; with no update block, later state
        // changes do not touch the view.
        AndroidView(
            factory = {
                PlayerView(context).apply {
                    this.player = player
                    useController = false
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                    setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING)
                }
            },
            modifier = Modifier.clickable(onClick = onPlayingClick)
        )

        // Keyed on Unit, so the player is released only when this Box leaves composition.
        DisposableEffect(Unit) {
            onDispose {
                player.release()
            }
        }

        if (!isPlaying) {
            // Bordered Circle to symbolize pausing of video
            borderedCircle(
                modifier = Modifier.clickable(onClick = onPlayingClick)
            )
        }

        if (isPlaying) {
            MuteButton(
                player = player,
                muted = muted,
                onVolumeChange = onVolumeChange
            )
        }

        // Parsed as (!isPlaying && loading) || hasError, so an error shows the thumbnail even
        // while playing.
        val shouldShowThumbnail = !isPlaying && loading || hasError
        Thumbnail(thumbnail, shouldShowThumbnail)
    }
}

@Composable
fun BoxScope.MuteButton(
    player: ExoPlayer,
    muted: Boolean,
    onVolumeChange: (Boolean) -> Unit = {}
) {
    // Taps change isMuted locally; the effect below resets it whenever the muted parameter
    // changes.
    var isMuted by remember { mutableStateOf(muted) }
    val icon = if (isMuted) R.drawable.ui_icon_volume_off else R.drawable.ui_icon_volume_on

    fun toggle(mute: Boolean) {
        val desiredVolume = if (mute) 0f else 1f
        player.volume = desiredVolume
        isMuted = mute
        onVolumeChange(mute)
    }

    // Also runs each time the button enters composition, which happens whenever playback starts,
    // so it reapplies muted and calls onVolumeChange again.
    LaunchedEffect(muted) {
        toggle(muted)
    }

    Image(
        painter = painterResource(icon),
        contentDescription = if (isMuted) "Mute" else "Unmute",
        modifier = Modifier
            .size(50.dp)
            .align(Alignment.BottomEnd)
            .padding(bottom = 10.dp, end = 10.dp)
            .clickable(
                onClick = { toggle(!isMuted) }
            )
    )
}

@Composable
fun Thumbnail(thumbnail: String?, show: Boolean) {
    // Stays hidden when thumbnail is null, whatever show is; the exit fade length comes from
    // TimeUtils.secondsToMillis(1).
    AnimatedVisibility(
        visible = show && thumbnail != null,
        exit = fadeOut(tween(TimeUtils.secondsToMillis(1).toInt()))
    ) {
        CoilImage(imageModel = { thumbnail }, modifier = Modifier.fillMaxSize())
    }
}
