package app.ui

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

private class PressReleaseLambda(private val onPress: Function0<Unit>?, private val onRelease: Function0<Unit>?, private val buttonState: MutableState<ButtonState>) : suspend PressGestureScope.(Offset) -> Unit {
    override suspend fun invoke(gestureScope: PressGestureScope, offset: Offset) {
        // Presses on a disabled or non-clickable button trigger neither callback.
        if (!buttonState.value.enabled || !buttonState.value.clickable) return;
        onPress?.invoke();
        // onRelease runs whether the press ends normally or is cancelled, since the result is
        // ignored.
        gestureScope.tryAwaitRelease();
        onRelease?.invoke();
    }
}
