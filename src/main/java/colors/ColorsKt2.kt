package colors

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color
import theme.ThemeHolder

fun Colors.getSecondaryOnBackground(): Color {
    // Builds the shapes on every call and reads only one colour from them.
    return ThemeHolder.settings.theme.createShapes().secondaryOnBackground
}

fun Colors.getTertiaryOnBackground(): Color {
    return ThemeHolder.settings.theme.createShapes().tertiaryOnBackground
}
