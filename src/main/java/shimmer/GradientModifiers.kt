/*
 * Adds a linear gradient background whose direction is set by an angle in degrees; if the color
 * list is empty or withAnimation is false, the modifier is returned unchanged.
 */
package shimmer

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

fun Modifier.withGradientBackground(colors: List<Color>, angle: Float, withAnimation: Boolean) =
    this.then(if (colors.isNotEmpty() && withAnimation) {
        Modifier.drawBehind {
            // Convert angle to radians
            val angleRad = angle / 180f * PI

            // Determine the line the gradient will follow
            val x = cos(angleRad).toFloat()
            val y = sin(angleRad).toFloat()


            // Half the diagonal, so stepping this far from the center along the direction reaches
            // or passes the edge, and the later clamping pulls the point back inside.
            val radius = sqrt(size.width.pow(2) + size.height.pow(2)) / 2f

            val offset = center + Offset(x * radius, y * radius)

            // Clamps the point into the rectangle and flips y so that positive angles point
            // upward; for example, 90 degrees on 200x100 gives (100, 0), with start (100, 100),
            // which makes a bottom-to-top gradient.
            val exactOffset = Offset(
                x = min(offset.x.coerceAtLeast(0f), size.width),
                y = size.height - min(offset.y.coerceAtLeast(0f), size.height)
            )



            drawRect(
                brush = Brush.linearGradient(
                    colors = colors,
                    start = Offset(size.width, size.height) - exactOffset,
                    end = exactOffset
                ),
                size = size
            )
        }
    } else {
        Modifier
    })
