/*
 * Draws a vertical progress bar whose fill rises from the bottom of a rounded track. A full-size
 * rounded surface forms the track, and a second surface on top is sized to the progress fraction.
 * That fill shows either a solid colour or a gradient, can hold a looping Lottie animation, and
 * animates its size whenever the fraction changes.
 */
package app.loading

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieConstants
import colors.BorderColors
import shimmer.withGradientBackground
import timing.TimeUtils
import kotlin.math.max

@Composable
fun LottieProgress(
    progress: Float,
    modifier: Modifier = Modifier,
    minProgress: Float = 0.05f,
    cornerRadius: Dp = 10.dp,
    backgroundColor: Color,
    composition: LottieComposition? = null,
    gradientColors: List<Color> = emptyList(),
    gradientAngle: Float = 0f,
    animationSpec: FiniteAnimationSpec<IntSize> = tween(durationMillis = TimeUtils.secondsToMillis(1).toInt()),
) {
    // Never show less than the minimum fill
    val fraction = max(progress, minProgress)

    // Bottom-centre alignment anchors the fill to the lower edge, so a growing height extends
    // upward over the track.
    Box(modifier, contentAlignment = Alignment.BottomCenter) {
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .clip(shape = RoundedCornerShape(cornerRadius)),
            color = BorderColors.surface
        ) {}

        // fillMaxHeight takes the fraction of the Box height, and animateContentSize eases between
        // heights. For example, progress 0.02 is raised to 0.05, so a 200 dp bar shows a 10 dp
        // fill.
        Surface(
            modifier = Modifier
                .clip(shape = RoundedCornerShape(cornerRadius))
                .animateContentSize(animationSpec)
                .fillMaxHeight(fraction)
                .fillMaxWidth()
                .withGradientBackground(gradientColors, gradientAngle, true),
            color = if (gradientColors.isEmpty()) {
                backgroundColor
            } else {
                Color.Transparent
            }
        ) {
            // A Lottie animation is drawn only when a composition is supplied. It loops forever
            // and scales to the fill's width.
            composition?.also {
                LottieAnimation(
                    composition = it,
                    modifier = Modifier.fillMaxSize(),
                    iterations = LottieConstants.IterateForever,
                    contentScale = ContentScale.FillWidth,
                )
            }
        }
    }
}
