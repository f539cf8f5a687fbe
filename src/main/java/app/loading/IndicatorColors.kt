package app.loading

import colors.ColorPalette

object IndicatorColors {
  /**
   * The accent colour at 20% alpha marks bars at or before the current progress.
   */
  val dimmedColor = ColorPalette.accent.copy(0.2F)
  val trackColor = ColorPalette.track
}
