/*
 * Indicator colours: the accent at 0.2 alpha, and two track colours.
 */
package app.loading

import androidx.compose.ui.graphics.Color
import colors.ColorPalette

object IndicatorColors {
  val dimmedColor = ColorPalette.accent.copy(0.2F)
  val trackColor = ColorPalette.track

    val spinnerTrackColor: Color = ColorPalette.swatchM
}
