/*
 * Holds a single replaceable composable slot, empty by default.
 */
package app.player

import androidx.compose.runtime.Composable

object PreviewContent {
    var content: @Composable () -> Unit = {}
}
