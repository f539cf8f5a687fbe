package app.ui.buttons

import androidx.compose.runtime.Composable

/**
 * Holds lambdas as top-level vals so every caller passes the same instance instead of allocating a
 * new one.
 */
object BadgeLambdas {
    /**
     * Dot content lambda - a 24dp primary-coloured circle
     */
    val dotContent: @Composable () -> Unit = { DotContent() }

    /**
     * Empty content lambda - reused for all circle Surfaces
     */
    val emptyContent: @Composable () -> Unit = { EmptyContent() }
}
