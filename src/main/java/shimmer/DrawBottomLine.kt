/*
 * Drawing callback that can be passed wherever a DrawScope lambda is expected, stroking a
 * horizontal line across the full width at the bottom edge, where y equals the height.
 */
package shimmer

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp

/**
 * Draws a line along the bottom edge.
 */

class DrawBottomLine(
    private val color: Color,
    private val strokeWidth: Dp
) : Function1<DrawScope, Unit> {
    override fun invoke(scope: DrawScope) {
        // toPx needs the density of the scope being drawn, so the conversion happens inside
        // with(scope).
        with(scope) {
            val width = size.width
            val height = size.height
            drawLine(
                color = color,
                start = Offset(0f, height),
                end = Offset(width, height),
                strokeWidth = strokeWidth.toPx()
            )
        }
    }
}
