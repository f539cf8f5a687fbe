/*
 * Builds tappable Material-styled surfaces. Surface draws the shadow, optional border, background
 * and clip, then gives its children the content color and the accumulated elevation. Button and
 * PressableSurface both wrap Surface and keep their enabled and clickable flags in remembered
 * state that a LaunchedEffect refreshes. That state is read by tap detection, which is installed
 * once through pointerInput(Unit). Taps launch the suspend onClick in the given scope, and
 * semantics expose the button role, the disabled flag and an accessibility click.
 */
package app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.LocalAbsoluteElevation
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.LocalElevationOverlay
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Shaped, elevated container with an optional border; provides the content color
 * and the absolute elevation to [content].
 */
@Composable
fun Surface(
    modifier: Modifier,
    shape: Shape,
    color: Color,
    contentColor: Color,
    border: BorderStroke?,
    elevation: Float,
    contentModifier: Modifier,
    content: @Composable () -> Unit,
) {
    val elevationOverlay = LocalElevationOverlay.current
    // Adds this surface's elevation, a Float read as dp, to the inherited value. For example, 2.dp
    // inherited plus 4f gives 6.dp, which is also provided to children so nested surfaces keep
    // accumulating.
    val absoluteElevation = LocalAbsoluteElevation.current + elevation.dp
    // The overlay tints only a color equal to the theme background, and only when the theme
    // supplies an overlay; any other color is drawn unchanged.
    val containerColor = if (color == MaterialTheme.colors.background && elevationOverlay != null) {
        elevationOverlay.apply(color, absoluteElevation)
    } else {
        color
    }
    val borderModifier = if (border != null) Modifier.border(border, shape) else Modifier
    // Order matters: the unclipped shadow comes first, the border and background follow, and
    // clipping comes before contentModifier, so gestures, semantics and content all sit inside the
    // shape.
    val modifiers = modifier
        .shadow(elevation.dp, shape, false)
        .then(borderModifier)
        .background(containerColor, shape)
        .clip(shape)
        .then(contentModifier)

    CompositionLocalProvider(
        LocalContentColor provides contentColor,
        LocalAbsoluteElevation provides absoluteElevation
    ) {
        // propagateMinConstraints is true, so the content receives the surface's minimum size.
        Box(modifiers, Alignment.TopStart, true) {
            content()
        }
    }
}

/**
 * Tap requires both enabled and clickable, while double tap and long press require only enabled.
 */
@Composable
fun Button(
    modifier: Modifier = Modifier,
    elevation: Float = 0.dp.value,
    shape: Shape = MaterialTheme.shapes.small,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    border: BorderStroke? = null,
    enabled: Boolean = true,
    clickable: Boolean = true,
    onLongPress: (() -> Unit)? = null,
    onDoubleTap: (() -> Unit)? = null,
    scope: CoroutineScope = rememberCoroutineScope(),
    onClick: (suspend () -> Unit),
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    content: (@Composable RowScope.() -> Unit)? = null
) {
    val contentColor = colors.contentColor(enabled)
    // Remembered because pointerInput(Unit) never restarts its block, so the handlers must read
    // the flags through this state at event time rather than capture parameters.
    var buttonState by remember {
        mutableStateOf(ButtonState(enabled = enabled, clickable = clickable))
    }
    // Refreshes the state whenever either flag changes; it runs after composition, so an event
    // arriving in between still sees the previous flags.
    LaunchedEffect(enabled, clickable) {
        buttonState = ButtonState(enabled = enabled, clickable = clickable)
    }
    // The content color is passed fully opaque; its original alpha reaches the content through
    // LocalContentAlpha instead.
    Surface(
        modifier = modifier,
        shape = shape,
        color = colors.backgroundColor(enabled).value,
        contentColor = contentColor.value.copy(alpha = 1f),
        border = border,
        elevation = elevation,
        contentModifier = Modifier
            .pointerInput(Unit) {
                detectTapGestures(
                    // Null handlers stay null, so a button without them gets no double-tap wait.
                    onDoubleTap = onDoubleTap?.let { tap -> { _: Offset -> if (buttonState.enabled) tap() } },
                    onLongPress = onLongPress?.let { press -> { _: Offset -> if (buttonState.enabled) press() } },
                    onTap = {
                        if (buttonState.enabled && buttonState.clickable) {
                            // Launching in scope keeps the gesture loop from suspending on
                            // onClick; each qualifying tap starts its own coroutine, so several
                            // clicks can run at once.
                            scope.launch { onClick() }
                        }
                    }
                )
            }
            .semantics(mergeDescendants = true) {
                role = Role.Button
                // Offered only when a tap would act, as in the tap path; returning true reports the
                // accessibility click as handled.
                if (enabled && clickable) onClick {scope.launch{onClick()}
                    true
                }
                // Marks the node disabled for accessibility; this reads the parameter directly,
                // since semantics are rebuilt on recomposition.
                if (!enabled) {
                    disabled()
                }
            },
        content = {
            CompositionLocalProvider(
                LocalContentAlpha provides contentColor.value.alpha
            ) {
                // A null content becomes an empty lambda, so a contentless button still gets its
                // padding.
                ButtonContentLambda(
                    contentPadding,
                    content ?: {}
                )
            }
        }
    )
}

/**
 * Like [Button], but reports press start and end. [clickable] (GameButton passes !isLoading):
 * presses and taps act only when it and [enabled] are both true.
 */
@Composable
fun PressableSurface(
    modifier: Modifier = Modifier,
    shape: Shape = MaterialTheme.shapes.small,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    enabled: Boolean = true,
    clickable: Boolean,
    onPressStart: (() -> Unit)? = null,
    onPressEnd: (() -> Unit)? = null,
    scope: CoroutineScope = rememberCoroutineScope(),
    onClick: (suspend () -> Unit),
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    content: (@Composable RowScope.() -> Unit)? = null
) {
    // contentColor(enabled) yields a State, so later reads of .value follow color changes.
    val contentColor = colors.contentColor(enabled)
    // Remembered so the gesture handlers, which are not restarted, read the latest flags.
    val buttonState = remember {
        // Holds the MutableState itself rather than a delegate, so the same object can be handed
        // to the gesture handlers below.
        mutableStateOf(ButtonState(enabled = enabled, clickable = clickable))
    }
    // Assigns through .value because there is no property delegate; otherwise this behaves as in
    // Button, with the same window before it runs.
    LaunchedEffect(enabled, clickable) {
        buttonState.value = ButtonState(enabled = enabled, clickable = clickable)
    }
    // Unlike Button, border and elevation are fixed to none and zero here.
    Surface(
        modifier = modifier,
        shape = shape,
        color = colors.backgroundColor(enabled).value,
        contentColor = contentColor.value.copy(alpha = 1f),
        border = null,
        elevation = 0.dp.value,
        contentModifier = Modifier
            .pointerInput(Unit) {
                // Both handlers receive the state object, not a copy of its flags, so they can
                // observe updates without restarting pointerInput.
                detectTapGestures(
                    onPress = PressReleaseLambda(onPressStart, onPressEnd, buttonState),
                    onTap = PressLaunchHandler(scope, buttonState, onClick)
                )
            }
            .semantics(mergeDescendants = true) {
                role = Role.Button
                // Offered only when a tap would act, as in the tap path.
                if (enabled && clickable) onClick(action = LaunchBlockAction(scope, onClick))
                if (!enabled) {
                    this.disabled()
                }
            },
        content = {
            CompositionLocalProvider(
                LocalContentAlpha provides contentColor.value.alpha
            ) {
                // Content padding and alpha are applied exactly as in Button.
                ButtonContentLambda(
                    contentPadding,
                    content ?: {}
                )
            }
        }
    )
}
