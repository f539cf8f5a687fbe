/*
 * Graphics layer block that shifts content 2 dp right and 2 dp down, converted to pixels.
 */
package app.milestone

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.dp

private val GraphicsLayerOffset: GraphicsLayerScope.() -> Unit = {
    translationX = 2.dp.toPx()
    translationY = 2.dp.toPx()
}
