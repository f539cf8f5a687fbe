/*
 * Tap handler that launches the suspend block in the scope only while the button state is both
 * enabled and clickable; otherwise the tap is ignored.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PressLaunchHandler(private val scope: CoroutineScope, private val buttonState: MutableState<ButtonState>, private val block: suspend () -> Unit): (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        if (buttonState.value.enabled && buttonState.value.clickable) scope.launch { block(); };
    }
}
