/*
 * Maps four ColorPalette milestone colours to the milestone dialog's divider, panel, title and
 * hint.
 */
package app.milestone

import colors.ColorPalette

object MilestoneDialogColors {
    val dividerColor = ColorPalette.milestoneOne
    val installPanelBackground = ColorPalette.milestoneTwo
    val appTitleColor = ColorPalette.milestoneThree
    val hintColor = ColorPalette.milestoneFour

}
