/*
 * Graphics-layer block that shifts content 22 dp right and 8 dp up, converting both to pixels with
 * the layer's density.
 */
package app.ui.user

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.dp

object GraphicsLayerOffsetLambda : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayerScope: GraphicsLayerScope) {
        with(graphicsLayerScope) {
            translationX = 22.dp.toPx()
            translationY = (-8).dp.toPx()
        }
    }
}
