/*
 * Draws a plain circle in the given colour and passes the shared empty lambda, so the Surface has
 * no children.
 */
package app.ui.buttons

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
/**
 * Common circle surface with empty content
 */
fun circleSurface(
    modifier: Modifier,
    color: Color
) {
    // The circle's size comes only from the caller's modifier.
    Surface(
        modifier = modifier,
        shape = CircleShape,
        color = color,
        content = BadgeLambdas.emptyContent
    )
}
