package app.loading

import androidx.compose.runtime.Composable

/**
 * Holds a composable that emits nothing, used as LottieSurface's empty track content.
 */
internal object EmptyPreviews {
  val EmptyContent = @Composable {}
}
