/*
 * Draws a circular progress ring with a full track circle beneath it. On top, an arc in the
 * theme's secondary colour animates toward the given progress. Both indicators share one modifier,
 * so they line up exactly.
 */
package app.loading

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProgressIndicatorDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun SpinnerIndicator(
    progress: Float,
    modifier: Modifier = Modifier,
    strokeWidth: Dp = 5.dp
) {
    // Each new progress target animates from the current value, so a jump from 0.2 to 0.8 sweeps
    // smoothly instead of snapping.
    val progressAnimated = animateFloatAsState(
        targetValue = progress,
        animationSpec = ProgressIndicatorDefaults.ProgressAnimationSpec
    ).value

    Box {
        // Full circle drawn as the track behind the animated progress arc
        CircularProgressIndicator(
            progress = 1f,
            modifier = modifier,
            color = IndicatorColors.spinnerTrackColor,
            strokeWidth = strokeWidth
        )

        // This arc is declared second in the Box, so it is drawn above the track.
        CircularProgressIndicator(
            progress = progressAnimated,
            modifier = modifier,
            color = MaterialTheme.colors.secondary,
            strokeWidth = strokeWidth
        )
    }
}
