/*
 * Action that flips a Compose boolean state each time it is invoked.
 */
package fenralia

import androidx.compose.runtime.MutableState

class ToggleStateAction(private val state: MutableState<Boolean>): () -> Unit {
    override fun invoke() {
        state.value = !state.value
    }
}
