/*
 * Wraps Milestone1Content in two composable lambdas: one without a receiver, one with ColumnScope.
 */
package app.milestone

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

internal object Milestone1Composables {
    val previewBody: @Composable (() -> Unit) = { Milestone1Content() }
    val bodyContent: @Composable (ColumnScope.() -> Unit) = { Milestone1Content() }
}
