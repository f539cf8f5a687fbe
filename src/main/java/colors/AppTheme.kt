/*
 * Writes the requested light or dark mode into the shared theme settings, then builds
 * MaterialTheme's colours and typography from those same settings.
 */
package colors

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import theme.ThemeHolder

@Composable
fun AppTheme(
    lightTheme: Boolean = true,
    content: @Composable () -> Unit
) {
    ThemeHolder.settings.theme.isLightTheme = lightTheme

    MaterialTheme(
        colors = ThemeHolder.settings.theme.createColors(),
        typography = ThemeHolder.settings.theme.createTypography(),
        content = content
    )
}
