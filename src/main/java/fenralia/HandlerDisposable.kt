/*
 * Cancels a pending Handler callback when a Compose DisposableEffect is disposed or restarts.
 */
package fenralia

import android.os.Handler
import androidx.compose.runtime.DisposableEffectResult

class HandlerDisposable (
    private val handler: Handler,
    private val runnable: Runnable
) : DisposableEffectResult {
    override fun dispose() {
        // 投稿済みのRunnableを取り消す
        handler.removeCallbacks(runnable)
    }
}
