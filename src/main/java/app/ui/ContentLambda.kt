package app.ui

import androidx.compose.runtime.Composable

// Restart scope for InstallButton; the flags are the recomposition and default flags of the original call.
private class ContentLambda(private val isEnabled: Boolean, private val changedFlags: Int, private val defaultFlags: Int): @Composable () -> Unit {
    /**
     * Recomposes InstallButton with only isEnabled; the captured flags are not passed on.
     */
    @Composable
    override fun invoke() {
        InstallButton(isEnabled)
    }
}
