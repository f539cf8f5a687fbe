/*
 * Wraps the Material OutlinedButton with project defaults: a standard-width border in a palette
 * swatch, and outlined colours taken from the theme background and getTertiaryOnBackground.
 */
package app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import colors.ColorPalette
import colors.getTertiaryOnBackground

@Composable
fun OutlinedButton(
    modifier: Modifier = Modifier,
    border: BorderStroke? = BorderStroke(ButtonDefaults.OutlinedBorderSize, ColorPalette.swatchN),
    colors: ButtonColors = ButtonDefaults.outlinedButtonColors(MaterialTheme.colors.background, MaterialTheme.colors.getTertiaryOnBackground()),
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit
) {
    // Passes onClick positionally and everything else by name; a caller passing null as border
    // gets a button with no outline.
    OutlinedButton(
        onClick,
        modifier = modifier,
        border = border,
        colors = colors,
        content = content,
    )
}
