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
import androidx.compose.ui.graphics.RectangleShape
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

/**
 * A composable function that displays a rounded track surface with a second surface on top
 * that fills a fraction of its width, optionally showing a looping Lottie animation.
 *
 * @param progress The fraction of the available width filled by the inner surface.
 * @param minProgress The smallest fraction of the width the inner surface fills.
 * @param cornerRadius The radius for the rounded corners of both surfaces.
 * @param backgroundColor The color of the inner surface when no gradient colors are given.
 * @param composition The optional Lottie composition to display within the inner surface.
 * @param gradientColors The colors of the gradient drawn over the inner surface.
 * @param gradientAngle The angle of the gradient, in degrees.
 * @param animationSpec The animation used when the inner surface changes size.
 */
@Composable
fun LottieSurface(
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
    // The inner surface's width fraction is the larger of the two. With progress 0.02 and
    // minProgress 0.05 the bar fills 5% of the width, so it never shrinks below the minProgress
    // floor. With progress 0.6 it fills 60%.
    val fillFraction = maxOf(progress, minProgress)

    // Aligning content to CenterStart anchors the inner surface at the start edge, so it grows
    // from there across the track.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.CenterStart,
    ) {
        // The track is declared first so the inner surface draws on top of it. Rounding comes from
        // clip, because the shape is RectangleShape and elevation is zero.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(cornerRadius)),
            color = BorderColors.trackBackground,
            shape = RectangleShape,
            elevation = 0.dp,
            content = EmptyPreviews.EmptyContent,
        )

        // Clip comes first so the corners stay rounded while the size animates. animateContentSize
        // sits before fillMaxWidth so changes to fillFraction animate with animationSpec. When
        // gradientColors is not empty, the color is transparent so the gradient shows through.
        Surface(
            modifier = Modifier
                .clip(RoundedCornerShape(cornerRadius))
                .animateContentSize(animationSpec = animationSpec)
                .fillMaxHeight()
                .fillMaxWidth(fraction = fillFraction)
                .withGradientBackground(
                    colors = gradientColors,
                    angle = gradientAngle,
                    withAnimation = true,
                ),
            color = if (gradientColors.isNotEmpty()) Color.Transparent else backgroundColor,
            shape = RectangleShape,
            elevation = 0.dp,
            content = {
                if (composition != null) {
                    // The animation loops with no end for as long as a composition is given.
                    // FillHeight scales it to the bar's height.
                    LottieAnimation(
                        modifier = Modifier
                            .fillMaxSize(),
                        composition = composition,
                        iterations = LottieConstants.IterateForever,
                        contentScale = ContentScale.FillHeight,
                    )
                }
            },
        )
    }
}
