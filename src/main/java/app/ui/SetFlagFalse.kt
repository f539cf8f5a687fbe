/*
 * Callback that sets the given Boolean state to false each time it runs.
 */
package app.ui

import androidx.compose.runtime.MutableState

private class SetFlagFalse(private val flag: MutableState<Boolean>): () -> Unit {
    override fun invoke() {
        flag.value = false
    }
}
