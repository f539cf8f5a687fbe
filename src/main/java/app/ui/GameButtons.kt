/*
 * Draws a pressable button with a raised 3D look by stacking layers in one Box: a solid base, a
 * darker gradient side, a backing slab and a front face, the last two lifted by a shared progress
 * height. GameButton keeps progress, isHolding and isLoading as remembered state. The press
 * callbacks of PressableSurface flip isHolding, a LaunchedEffect steps progress toward 0 or
 * raisedHeight, and each new progress value both lifts the face and reshapes the side's top
 * corners. ButtonBase and ButtonColumn are plain colored slabs used as the base and the backing,
 * and InstallButton is a fixed 50dp usage with an empty click.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.graphics.ColorUtils
import app.ui.counter.buttonText
import kotlinx.coroutines.CoroutineScope
import shimmer.shimmer
import shimmer.withGradientBackground
import timing.NullUtils

@Composable
fun GameButton(
    modifier: Modifier = Modifier,
    text: AnnotatedString = AnnotatedString(""),
    cornerRadius: Int = 20,
    raisedHeight: Dp = 6.dp,
    stepHeight: Dp = 1.5.dp,
    gradientColors: List<Color> = listOf(),
    gradientAngle: Float = 0f,
    buttonColors: ButtonColors? = null,
    secondaryColors: ButtonColors? = null,
    enabled: Boolean = true,
    showShimmer: Boolean = true,
    color: Color = Color.White,
    loading: Boolean? = null,
    selected: Boolean = false,
    content: @Composable (RowScope.() -> Unit)? = null,
    padding: PaddingValues? = null,
    scope: CoroutineScope? = null,
    onClick: suspend () -> Unit
) {
    // With a non-empty gradientColors the background is Transparent so the gradient drawn by
    // withGradientBackground shows through; otherwise the theme primary fills the face. Disabled
    // colors are the same hues at reduced alpha.
    val buttonColors = buttonColors ?: ButtonDefaults.buttonColors(
        backgroundColor = if (gradientColors.isEmpty()) MaterialTheme.colors.primary else Color.Transparent,
        contentColor = MaterialTheme.colors.onPrimary,
        disabledBackgroundColor = MaterialTheme.colors.primary.copy(alpha = 0.5f),
        disabledContentColor = MaterialTheme.colors.onPrimary.copy(alpha = 0.7f)
    )

    // Colors for the side layer under the face; primaryVariant makes it read as a different shade
    // from the face when no gradient is given.
    val secondaryColors = secondaryColors ?: ButtonDefaults.buttonColors(
        backgroundColor = if (gradientColors.isEmpty()) MaterialTheme.colors.primaryVariant else Color.Transparent,
        disabledBackgroundColor = MaterialTheme.colors.primaryVariant.copy(alpha = 0.5f)
    )

    // Used only when no content lambda is passed; the label takes the enabled-dependent content
    // color so it dims with the button.
    val contentLambda: @Composable RowScope.() -> Unit = content ?: {
        buttonText(text, color = buttonColors.contentColor(enabled).value)
    }

    val contentColor = buttonColors.contentColor(enabled)

    // Seeded from loading once; later changes of the caller's flag arrive through the
    // LaunchedEffect keyed on loading.
    val isLoading = remember { mutableStateOf(loading ?: false) }
    // Current lift of the face above the base, from 0 when fully pressed to raisedHeight at rest;
    // it starts raised.
    val progress = remember { mutableStateOf(raisedHeight) }
    // Set by the press callbacks of both surfaces and read by the step effect to choose the
    // direction of travel.
    val isHolding = remember { mutableStateOf(false) }

    // The caller's scope when given, otherwise one remembered with this composition; it is handed
    // to both surfaces along with onClick.
    val internalScope = scope ?: rememberCoroutineScope()

    // The spinner is driven here only when the caller passes no loading flag; when loading is
    // given, the caller owns the state and the LaunchedEffect below copies it in. It is cleared
    // also when onClick throws.
    val applyLoadingToClickable: suspend () -> Unit = {
        if (NullUtils.isNull(loading)) {
            isLoading.value = true
        }
        try {
            onClick()
        } finally {
            if (NullUtils.isNull(loading)) {
                isLoading.value = false
            }
        }
    }

    // Runs on first composition and whenever loading changes; with loading null it just sets false
    // once.
    LaunchedEffect(loading) {
        isLoading.value = loading ?: false
    }

    // This effect re-keys on its own output: each step changes progress.value, which restarts the
    // effect and takes one more step. The animation therefore runs one stepHeight per
    // recomposition until it hits 0 while held or raisedHeight when released. A zero stepHeight would
    // stop it after one pass.
    LaunchedEffect(progress.value, isHolding.value) {
        // The coerce calls stop the last step from overshooting when raisedHeight is not a
        // multiple of stepHeight; with the defaults of 6dp and 1.5dp a press or release takes
        // exactly four steps.
        if (isHolding.value && progress.value > 0.dp) {
            progress.value = (progress.value - stepHeight).coerceAtLeast(0.dp)
        } else if (!isHolding.value && progress.value < raisedHeight) {
            progress.value = (progress.value + stepHeight).coerceAtMost(raisedHeight)
        }
    }

    Box(modifier = modifier) {
        BoxWithConstraints {
            // this.maxHeight is the available height
            val bottomHeight = this.maxHeight - raisedHeight

            // Top corners lose their roundness as the button is raised
            fun Dp.computeRoundness(): Int {
                // Reads progress.value rather than the receiver. Example: cornerRadius 20,
                // bottomHeight 44dp and progress 6dp give a ratio of 6/22 ≈ 0.27 and a value of 5,
                // so the top corners are 15 percent; at progress 0 they are the full 20. coerceIn
                // keeps the result inside RoundedCornerShape's 0 to 100 percent range.
                val ratio = progress.value / (bottomHeight / 2)
                val value = (cornerRadius * ratio).toInt()
                return (cornerRadius - value).coerceIn(0, 100)
            }

            val shape = RoundedCornerShape(
                topStartPercent = progress.value.computeRoundness(),
                topEndPercent = progress.value.computeRoundness(),
                bottomEndPercent = cornerRadius,
                bottomStartPercent = cornerRadius
            )

            // A selected button sizes to its content's widest intrinsic width; otherwise it fills
            // the width offered by the constraints.
            val btnModifier = Modifier.height(this.maxHeight)
                .let {
                    if (selected) {
                        it.width(IntrinsicSize.Max)
                    } else {
                        it.width(maxWidth)
                    }
                }

            Box(modifier = btnModifier) {
                // Bottom-most layer: a solid slab in color, flush with the container bottom.
                ButtonBase(Modifier.align(Alignment.BottomCenter), bottomHeight, cornerRadius, color)

                // Each gradient color is blended 10% toward black so the side reads as a shaded
                // edge of the face.
                val darkerGradients = gradientColors.map {
                    Color(
                        ColorUtils.blendARGB(
                            it.toArgb(),
                            Color.Black.toArgb(),
                            0.1f
                        )
                    )
                }

                // Side layer: bottom-aligned and bottomHeight tall, so only the strip of height
                // progress below the lifted face stays visible. It is pressable too, so a tap on
                // that strip starts the same hold and click; clickable is off while loading, so
                // repeat taps are not taken.
                PressableSurface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(bottomHeight)
                        .align(Alignment.BottomCenter)
                        .clip(shape)
                        .shimmer(showShimmer && enabled)
                        .withGradientBackground(colors = darkerGradients, angle = gradientAngle, withAnimation = enabled),
                    shape = shape,
                    colors = secondaryColors,
                    enabled = enabled,
                    clickable = !isLoading.value,
                    onPressStart = {
                        isHolding.value = true
                    },
                    onPressEnd = {
                        isHolding.value = false
                    },
                    scope = internalScope,
                    onClick = applyLoadingToClickable
                )

                // Backing slab at exactly the face's position (same height, same progress spacer),
                // so the face is drawn over color rather than over the side layer.
                ButtonColumn(progress.value, bottomHeight, cornerRadius, color = color)

                // The Spacer under the face pushes it up by progress; as progress falls to 0
                // during a hold, the face sinks down onto the base.
                Column(modifier = Modifier.align(Alignment.BottomCenter)) {
                    PressableSurface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(bottomHeight)
                            .clip(RoundedCornerShape(cornerRadius))
                            .shimmer(showShimmer && enabled)
                            .withGradientBackground(colors = gradientColors, angle = gradientAngle, withAnimation = enabled),
                        shape = RoundedCornerShape(cornerRadius),
                        colors = buttonColors,
                        enabled = enabled,
                        clickable = !isLoading.value,
                        onPressStart = { isHolding.value = true },
                        onPressEnd = { isHolding.value = false },
                        scope = internalScope,
                        onClick = applyLoadingToClickable,
                        contentPadding = padding ?: PaddingValues(horizontal = 24.dp, vertical = 0.dp),
                        content = {
                            if (isLoading.value) {
                                // Replaces the label while loading, in the same content color.
                                CircularProgressIndicator(color = contentColor.value)
                            } else {
                                contentLambda()
                            }
                        }
                    )
                    Spacer(modifier = Modifier.height(progress.value))
                }
            }
        }
    }
}

@Composable
fun ButtonBase(
    modifier: Modifier = Modifier,
    bottomHeight: Dp,
    cornerRadius: Int,
    color: Color
) {
    // The caller's modifier is chained after the size, so GameButton only adds an alignment
    // through it.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(bottomHeight)
            .then(modifier),
        shape = RoundedCornerShape(cornerRadius),
        color = color,
        elevation = 0.dp
    ) {}
}

/**
 * Stacks a slab on a spacer of height progress, so the slab's bottom edge sits progress above the
 * parent's bottom; it aligns itself through BoxScope and must therefore be called inside a Box.
 */
@Composable
fun BoxScope.ButtonColumn(
    progress: Dp,
    bottomHeight: Dp,
    cornerRadius: Int,
    color: Color
) {
    Column(
        modifier = Modifier.align(Alignment.BottomCenter),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ButtonBase(
            bottomHeight = bottomHeight,
            cornerRadius = cornerRadius,
            color = color
        )
        Spacer(modifier = Modifier.height(progress))
    }
}

@Composable
fun InstallButton(enabled: Boolean = true) {
    Box(modifier = Modifier
        .background(MaterialTheme.colors.background)
        .padding(12.dp)
    ) {
        // A 50dp-tall button with the default 6dp raise, so bottomHeight is 44dp; loading is left
        // null, so GameButton drives the spinner itself around the empty click.
        GameButton(
            modifier = Modifier.height(50.dp),
            text = buildAnnotatedString { append("Install Game") },
            gradientAngle = 0.0f,
            enabled = enabled,
            onClick = {}
        )
    }
}
