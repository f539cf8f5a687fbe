package app.milestone

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

internal object PreviewComposables {
    val previewBody: @Composable (() -> Unit) = { MilestoneContent() }
    val bodyContent: @Composable (ColumnScope.() -> Unit) = { MilestoneContent() }
}
