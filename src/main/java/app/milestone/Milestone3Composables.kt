/*
 * Holds a composable lambda that fills a column-scoped dialog body with MilestonePage.
 */
package app.milestone

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

object Milestone3Composables {
    val dialogContent: (@Composable (ColumnScope.() -> Unit)) = {
        MilestonePage()
    }
}
