/*
 * A Compose disposable-effect result that releases the given ExoPlayer when the effect is
 * disposed.
 */
package app.video

import androidx.compose.runtime.DisposableEffectResult
import com.google.android.exoplayer2.ExoPlayer

private class PlayerDisposable(private val player: ExoPlayer) : DisposableEffectResult {

    override fun dispose() {
        player.release()
    }

}
