package colors

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color
import theme.ThemeHolder

fun Colors.getSecondaryOnBackground(): Color {
    // Builds the extended colours on every call and reads only one colour from them.
    return ThemeHolder.settings.theme.createExtendedColors().secondaryOnBackground
}

/**
 * Like getSecondaryOnBackground, this reads from ThemeHolder, so the Colors receiver does not
 * affect the result.
 */
fun Colors.getTertiaryOnBackground(): Color {
    return ThemeHolder.settings.theme.createExtendedColors().tertiaryOnBackground
}

/**
 * Background of banners drawn in the primary colour, as Material's primarySurface: primary in a
 * light palette, surface in a dark one.
 */
fun Colors.getPrimarySurface(): Color {
    return if (isLight) primary else surface
}

/**
 * Text on getPrimarySurface; onSurface rather than onPrimary, whose white is faint on the light
 * primary colour.
 */
fun Colors.getPrimaryOnSurface(): Color {
    // Unlike getPrimarySurface, this ignores isLight and returns onSurface in both palettes.
    return onSurface
}
