package app.ui

import androidx.compose.runtime.Composable

/**
 * Compose singletons
 */
object ComposableSingletons {
    /**
     * Keeping one shared instance gives callers a stable lambda for empty slots.
     */
    val emptyComposable: @Composable () -> Unit = {
        // Intentionally renders nothing
    }
}
