/*
 * Press handler that skips disabled or unclickable buttons, otherwise calls onPress and waits
 * until the pointer lifts or the gesture is cancelled.
 */
package app.ui

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal fun PressReleaseLambda(onPress: (() -> Unit)?, onRelease: (() -> Unit)?, buttonState: MutableState<ButtonState>) : suspend PressGestureScope.(Offset) -> Unit =
    invoke@{ _ ->
        if (!buttonState.value.enabled || !buttonState.value.clickable) return@invoke;
        onPress?.invoke();
        tryAwaitRelease();
        // Runs after both a release and a cancel, because the result of tryAwaitRelease is
        // ignored.
        onRelease?.invoke();
    }
