/*
 * Holds colours outside Material's palette: the two background and on-background pairs default to
 * fixed swatches, while shape and progress colours must be supplied.
 */
package colors

import androidx.compose.ui.graphics.Color

data class ExtendedColors(
    val secondaryBackground: Color = ColorPalette.swatchL,
    val secondaryOnBackground: Color = ColorPalette.swatchQ,
    val tertiaryBackground: Color = ColorPalette.swatchM,
    val tertiaryOnBackground: Color = ColorPalette.swatchP,
    val shapeColor: Color,
    val progressStartColor: Color,
    val progressEndColor: Color,
    val progressBackground: Color,
)
