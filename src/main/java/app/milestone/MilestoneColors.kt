/*
 * Holds the circle colour drawn behind each bullet icon in BulletRow.
 */
package app.milestone

import colors.ColorPalette

object MilestoneColors {

    val backgroundColor = ColorPalette.swatchL
}
