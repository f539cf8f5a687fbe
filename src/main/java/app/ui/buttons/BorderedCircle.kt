/*
 * Draws a 70dp circular Surface with a 1dp border and fills it with the shared play-icon lambda,
 * which renders PlayIconContent's padded triangle image.
 */
package app.ui.buttons

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import colors.BorderColors

/**
 * Bordered circle with a play icon as content
 */
@Composable
fun borderedCircle(
    modifier: Modifier = Modifier
) {
    // The caller's modifier is applied first, then the fixed 70dp size and the border, so the
    // border traces the whole circle.
    val sizedModifier = modifier.size(70.dp)
    val borderedModifier = sizedModifier.border(1.dp, BorderColors.borderColor, CircleShape)
    
    Surface(
        modifier = borderedModifier,
        shape = CircleShape,
        color = BorderColors.surfaceColor,
        content = PlayIconLambdas.playIconLambda
    )
}
