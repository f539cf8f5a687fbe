/*
 * Shifts a graphics layer's drawn content down by 2 dp, converted to pixels with the layer's
 * density.
 */
package app.disclaimer

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.dp

internal object GraphicsOffsetLambda : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayerScope: GraphicsLayerScope) {
        graphicsLayerScope.run {
            translationY = 2.dp.toPx()
        }
    }
}
