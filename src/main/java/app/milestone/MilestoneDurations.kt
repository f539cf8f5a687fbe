package app.milestone

import colors.ColorPalette

object MilestoneDurations {
    val durationOne = ColorPalette.milestoneOne
    val durationTwo = ColorPalette.milestoneTwo
    val durationThree = ColorPalette.milestoneThree
    val durationFour = ColorPalette.milestoneFour

}
