/*
 * Holds a composable lambda that fills a column-scoped dialog body with MilestoneLayout.
 */
package app.milestone

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

object Milestone4Composables {
    val dialogContent: @Composable ColumnScope.() -> Unit = {
        MilestoneLayout()
    }
}
