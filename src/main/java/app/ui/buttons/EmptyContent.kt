package app.ui.buttons

import androidx.compose.runtime.Composable

/**
 * Empty content lambda
 */
internal object EmptyContent {
    /**
     * Renders nothing, so a Surface given this draws only its shape and colour.
     */
    @Composable
    operator fun invoke() {
        // Empty content - intentionally empty
    }
}
