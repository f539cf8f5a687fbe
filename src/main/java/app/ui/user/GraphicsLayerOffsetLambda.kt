package app.ui.user

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.dp

/**
 * Fixed offset of 22dp right and 8dp up, converted to pixels with the layer's density.
 */
object GraphicsLayerOffsetLambda : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayerScope: GraphicsLayerScope) {
        val translationX = 22.dp
        val translationY = (-8).dp

        with(graphicsLayerScope) {
            this.translationX = translationX.toPx()
            this.translationY = translationY.toPx()
        }
    }
}
