package app.ui.buttons

import androidx.compose.runtime.Composable

/**
 * Shared content lambdas for the play icon
 */
object PlayIconLambdas {
    /**
     * Play icon content lambda - used by the bordered circle Surface
     */
    val playIconLambda: @Composable () -> Unit = { PlayIconContent() }
}
