/*
 * Applies a shimmer sweep from the shimmer library when withAnimation is true and otherwise
 * returns the modifier unchanged; the theme is built when the modifier is created, while the
 * shimmer state is remembered inside composed.
 */
package shimmer

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.valentinilk.shimmer.ShimmerBounds
import com.valentinilk.shimmer.defaultShimmerTheme
import com.valentinilk.shimmer.rememberShimmer
import com.valentinilk.shimmer.shimmer as shimmerModifier
import timing.TimeUtils

fun Modifier.shimmer(
    withAnimation: Boolean
) = this.then(
    if (withAnimation) {
        // Each cycle waits 2 s and then runs a 600 ms linear sweep, restarting each time, so one
        // cycle takes 2600 ms; the shader alphas 1, 0.4, 1 dim the middle of the band.
        val theme = defaultShimmerTheme.copy(
            shimmerWidth = 100.dp,
            rotation = 50.0f,
            animationSpec = infiniteRepeatable(
                animation = tween(
                    durationMillis = 600,
                    delayMillis = TimeUtils.secondsToMillis(2).toInt(),
                    easing = LinearEasing
                ),
                repeatMode = RepeatMode.Restart
            ),
            shaderColors = listOf(
                Color.Unspecified.copy(alpha = 1f),
                Color.Unspecified.copy(alpha = 0.4f),
                Color.Unspecified.copy(alpha = 1f),
            ),
            shaderColorStops = null
        )
        // composed is needed because rememberShimmer must run in composition; ShimmerBounds.View
        // keeps the effect within the element's own bounds.
        Modifier.composed {
            shimmerModifier(
                rememberShimmer(
                    shimmerBounds = ShimmerBounds.View,
                    theme = theme
                )
            )
        }
    } else {
        Modifier
    }
)
