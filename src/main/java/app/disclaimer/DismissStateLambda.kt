package app.disclaimer

import androidx.compose.runtime.MutableState

internal class DismissStateLambda(
    private val visibleState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Setting the shared state to false hides the banner for every reader of visibleState.
        visibleState.value = false
    }
}
