/*
 * Draws a vertical rating gauge: a LottieProgress fill sized to the bar, overlaid by evenly spaced
 * horizontal tracks that take the highlight color once the filled height reaches them, plus an
 * optional icon riding on the fill. RatingBar derives the filled height and gap step, then stacks
 * the track column and icon column in a bottom-aligned Box; RatingBarTrack draws each track.
 */
package app.loading

import androidx.annotation.DrawableRes
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import timing.TimeUtils

@Composable
fun RatingBar(
    value: Float,
    width: Dp,
    height: Dp,
    minValue: Float = 0.05f,
    @DrawableRes iconRes: Int? = null,
    iconWidth: Dp = 22.dp,
    onIconPositioned: (LayoutCoordinates) -> Unit = {},
    count: Int = 3,
    spacing: Dp = 4.dp,
    color: Color = MaterialTheme.colors.secondary,
    colors: List<Color> = emptyList(),
    gradientAngle: Float = 0f,
    animationSpec: FiniteAnimationSpec<IntSize> = tween(durationMillis = TimeUtils.secondsToMillis(1).toInt())
) {
    // Values below minValue are raised to it, so the fill, the track highlighting and the icon
    // spacer never go under that floor; value 0 with the default fills 5% of height.
    val finalValue = maxOf(value, minValue)
    var filledHeight = height * finalValue
    val fullHeight = height - spacing * count
    // Tracks take spacing each and the rest splits into count + 1 equal gaps, so the column totals
    // exactly height: with 100dp, 4dp spacing and count 3, step is 88 / 4 = 22dp.
    val step = fullHeight / (count + 1)
    // Bottom alignment makes each column grow upward from the base.
    Box(modifier = Modifier.height(height), contentAlignment = Alignment.BottomCenter) {
        LottieProgress(
            progress = finalValue,
            modifier = Modifier.size(width, height),
            minProgress = minValue,
            backgroundColor = color,
            gradientColors = colors,
            gradientAngle = gradientAngle,
            animationSpec = animationSpec
        )

        Column {
            Spacer(modifier = Modifier.height(step))

            // Index 0 is the top track. With step 22dp and count 3, it lights at a filled height of
            // 66dp or more, and index 2 lights at 22dp or more.
            repeat(count) {
                // Tracks that lie within the filled height are highlighted
                val trackColor =
                    if (step * (count - it) <= filledHeight) RatingColors.primary else RatingColors.secondary

                // The spacing value also sets the track thickness.
                RatingBarTrack(spacing, width, trackColor)

                Spacer(modifier = Modifier.height(step))
            }
        }

        if (iconRes != null) {
            Column {
                Image(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier
                        .width(iconWidth)
                        .graphicsLayer {
                            // Uses the raw value, not finalValue: the icon sits 2dp lower at value
                            // 0, 2dp higher at value 1, and unshifted at 0.5.
                            translationY = (2 - (value * 4f)).dp.toPx()
                        }
                        .onGloballyPositioned { onIconPositioned(it) },
                    contentScale = ContentScale.FillWidth
                )

                // Keeps the icon 5dp below the fill top, and animateContentSize animates height
                // changes with animationSpec so the icon glides with the fill.
                Spacer(modifier = Modifier.animateContentSize(animationSpec).height(filledHeight - 5.dp))
            }
        }
    }
}

@Composable
fun RatingBarTrack(height: Dp, width: Dp, color: Color) {
    // Tracks are 3dp wider than the bar with 6dp rounded corners and no content.
    Surface(
        modifier = Modifier
            .size(width + 3.dp, height)
            .clip(RoundedCornerShape(6.dp)),
        color = color,
        content = {}
    )
}
