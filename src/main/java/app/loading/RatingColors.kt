/*
 * Holds the highlighted and unhighlighted track colors used by RatingBar.
 */
package app.loading

import colors.ColorPalette

object RatingColors {
    val primary = ColorPalette.swatchB
    val secondary = ColorPalette.swatchN
}
