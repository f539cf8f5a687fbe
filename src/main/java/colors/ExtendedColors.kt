package colors

import androidx.compose.ui.graphics.Color

/**
 * Holds the background and content colours beyond the standard Material set.
 */
data class ExtendedColors(
    val secondaryBackground: Color,
    val secondaryOnBackground: Color,
    val tertiaryBackground: Color,
    val tertiaryOnBackground: Color,
)
