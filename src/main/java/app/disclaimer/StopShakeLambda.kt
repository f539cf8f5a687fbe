package app.disclaimer

import androidx.compose.runtime.MutableState

/**
 * Only writes false, so any call after the first leaves the state unchanged.
 */
internal class StopShakeLambda(
    private val shouldShake: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Setting the shared state to false stops the banner's shake.
        shouldShake.value = false
    }
}
