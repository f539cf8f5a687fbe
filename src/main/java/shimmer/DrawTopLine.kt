/*
 * Drawing callback that strokes a horizontal line across the full width along the top edge, at y =
 * 0.
 */
package shimmer

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp

/**
 * Draws a line along the top edge.
 */

class DrawTopLine(
    private val color: Color,
    private val strokeWidth: Dp
) : Function1<DrawScope, Unit> {
    /**
     * The stroke width is converted to pixels with the density of the scope being drawn.
     */
    override fun invoke(scope: DrawScope) {
        with(scope) {
            val width = size.width
            drawLine(
                color = color,
                start = Offset(0f, 0f),
                end = Offset(width, 0f),
                strokeWidth = strokeWidth.toPx()
            )
        }
    }
}
