package app.loading

import androidx.compose.ui.graphics.Color
import colors.ColorPalette

/**
 * Single source for the spinner's track color.
 */
object IndicatorColors {
    /**
     * Used as the track behind the progress arc.
     */
    val ProgressColor: Color = ColorPalette.swatchM
}
