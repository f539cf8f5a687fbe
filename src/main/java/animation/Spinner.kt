package animation

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import fenralia.rememberDelayedToggle
import timing.TimeUtils

/**
 * Rocks [content] back and forth between -[angle] and [angle] degrees while it is shown.
 *
 * @param modifier composable modifier
 * @param active whether the rocking may run at all
 * @param delayed whether the rocking waits for the delayed toggle to turn on
 * @param onDelayMillis delay before the toggle turns on
 * @param offDelayMillis delay before the toggle turns off
 * @param angle largest rotation in degrees
 * @param durationMillis duration of one swing
 * @param content compose content
 */
@Composable
fun Spinner(
        modifier: Modifier = Modifier,
        active: Boolean = true,
        delayed: Boolean = true,
        onDelayMillis: Long = TimeUtils.secondsToMillis(1),
        offDelayMillis: Long = TimeUtils.secondsToMillis(3),
        angle: Float = 10f,
        durationMillis: Int = 50,
        content: @Composable BoxScope.() -> Unit,
) {
    // The toggle starts off, so a delayed spinner stays still for at least onDelayMillis after it
    // first composes.
    val delayedToggle = rememberDelayedToggle(
            timeOn = offDelayMillis,
            timeOff = onDelayMillis,
            initialState = false,
    )
    // With active false the rocking never runs; with delayed false it runs at once and the toggle
    // is ignored.
    val showSpinner = active && (!delayed || delayedToggle)

    // Remembering the transition keeps one clock across recompositions, so a change of showSpinner
    // restarts the swing from the new bounds.
    val rawAnimation = rememberInfiniteTransition()
    // When the spinner is hidden, both ends are 0, so the transition keeps running but holds the
    // content level instead of being removed.
    val rotateAngle by rawAnimation.animateFloat(
            initialValue = if (showSpinner) -angle else 0f,
            targetValue = if (showSpinner) angle else 0f,
            animationSpec = infiniteRepeatable(
                    animation = tween(
                            durationMillis = durationMillis,
                            delayMillis = 0,
                            easing = LinearEasing
                    ),
                    repeatMode = RepeatMode.Reverse
            )
    )
    // Rotation is applied in the graphics layer, so the content rocks without changing its
    // measured size or position in layout.
    Box(
            modifier = modifier
                    .graphicsLayer { this.rotationZ = rotateAngle },
            contentAlignment = Alignment.TopStart,
            content = content
    )
}
