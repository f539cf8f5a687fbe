/*
 * Holds a preview composable that emits nothing.
 */
package app.loading

import androidx.compose.runtime.Composable

private object SpacerPreviews {
  val SpacerPreview = @Composable {}
}
