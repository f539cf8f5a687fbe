/*
 * Callback that sets the given Boolean state to true each time it runs.
 */
package app.ui

import androidx.compose.runtime.MutableState

private class SetFlagTrueOnPress(private val flag: MutableState<Boolean>): () -> Unit {
    override fun invoke() {
        flag.value = true
    }
}
