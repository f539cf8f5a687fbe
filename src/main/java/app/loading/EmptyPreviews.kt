package app.loading

import androidx.compose.runtime.Composable

/**
 * Holds a composable that emits nothing, for previewing layouts with empty content.
 */
internal object EmptyPreviews {
  val EmptyContent = @Composable {}
}
