package animation

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import timing.seconds
import kotlinx.coroutines.delay
import kotlin.math.pow

/**
 * Composable function for animating the movement of a UI element from a starting position to an ending position.
 * @param fromStart The starting layout coordinates.
 * @param toEnd The ending layout coordinates.
 * @param controlPoint The control point for a quadratic Bezier curve between start and end positions, or null to use one at the start's x and the end's y.
 * @param animationSpec Optional animation spec to control the animation's behavior.
 * @param delayMillis Optional delay before starting the animation.
 * @param content Composable function defining the content to animate, parameterized by the offset Modifier and one Float for the animation fraction.
 */
@Composable
fun AnimatedMove(
    fromStart: LayoutCoordinates?,  // Starting position of the layout coordinates
    toEnd: LayoutCoordinates?,      // Ending position of the layout coordinates
    controlPoint: Offset? = null,   // Control point for Bezier curve animation, optional
    animationSpec: FiniteAnimationSpec<Float> = tween(durationMillis = 1.seconds.toInt(), easing = LinearEasing),  // Animation specification (default is linear easing)
    delayMillis: Long = 0,               // Delay before starting the animation
    content: @Composable (offsetModifier: Modifier?, animationFraction: Float) -> Unit  // Composable function that receives modifiers and animation fraction
) {
    // Nothing is composed, content included, until both coordinates are known.
    if (fromStart != null && toEnd != null) {
        val density = LocalDensity.current  // Get the current density for converting pixels to DP

        // Initial start and end offsets for the animation
        val startOffset = remember { Offset(0f, 0f) }  // Start at (0,0)
        // Offsets are relative to the start, so the path begins at zero; e.g. start (10,20), end
        // (110,70) gives (100,50).
        val endOffset = toEnd.positionInRoot() - fromStart.positionInRoot()  // Calculate end offset relative to root

        // Control point: Either use provided controlPoint or default to x of startOffset and y of endOffset
        val effectiveControlPoint = controlPoint ?: Offset(startOffset.x, endOffset.y)

        // Target fraction of the movement: 0f until the delay has passed, then 1f
        val forward = remember { mutableStateOf(0f) }

        // Animate the fraction of movement from 0f to 1f (Bezier curve progression)
        val animateFraction by animateFloatAsState(
            targetValue = forward.value,
            animationSpec = animationSpec
        )

        // Apply delay before starting the animation
        LaunchedEffect(delayMillis) {
            // Keyed on delayMillis, so changing it restarts the wait, though the target stays 1f
            // once reached.
            delay(delayMillis)  // Wait for the specified delay
            forward.value = 1f  // Trigger the forward movement
        }

        // Calculate the x and y coordinates using the quadratic Bezier curve formula
        val currentX = quadraticBezier(animateFraction, startOffset.x, effectiveControlPoint.x, endOffset.x)
        // With the default control point (0, end.y) and end (100,50), t=0.5 gives x=25 and y=37.5:
        // the curve drops first, then slides sideways.
        val currentY = quadraticBezier(animateFraction, startOffset.y, effectiveControlPoint.y, endOffset.y)

        // Apply the calculated x and y coordinates to the content and render it
        content(
            Modifier.offset(
                x = with(density) { currentX.toDp() },  // Convert x to DP for positioning
                y = with(density) { currentY.toDp() }   // Convert y to DP for positioning
            ),
            animateFraction  // The animation fraction
        )
    }
}

/**
 * Function to calculate the position along a quadratic Bezier curve.
 * @param t The fraction of the movement (0f to 1f).
 * @param p0 The starting coordinate (e.g., x or y of the start position).
 * @param p1 The control point coordinate (e.g., x or y of the control point).
 * @param p2 The ending coordinate (e.g., x or y of the end position).
 * @return The calculated position along the Bezier curve at fraction `t`.
 */
fun quadraticBezier(t: Float, p0: Float, p1: Float, p2: Float): Float {
    // Expanded form of B(t) = (1-t)²p0 + 2(1-t)t·p1 + t²p2; t=0 returns p0 and t=1 returns p2.
    return (1 - t).pow(2) * p0 + 2 * (1 - t) * t * p1 + t.pow(2) * p2
}
