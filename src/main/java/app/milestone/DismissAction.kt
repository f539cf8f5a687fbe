/*
 * Callable that hides a dialog by setting its shared Boolean state to false.
 */
package app.milestone

import androidx.compose.runtime.MutableState

internal class DismissAction(private val state: MutableState<Boolean>): () -> Unit {
    override fun invoke() {
        state.value = false
    }
}
