/*
 * Lays button content out in a horizontal row, centred on both axes, that is never smaller than
 * Material's default button size.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun RowContentLambda(
    paddingValues: PaddingValues,
    content: @Composable RowScope.() -> Unit
) {
    // defaultMinSize comes before padding, so the minimum covers the outer size including padding;
    // with 16dp padding on each side, the content area can be as narrow as MinWidth minus 32dp.
    Row(
        Modifier
            .defaultMinSize(
                minWidth = ButtonDefaults.MinWidth,
                minHeight = ButtonDefaults.MinHeight
            )
            .padding(paddingValues),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
        content = content
    )
}
