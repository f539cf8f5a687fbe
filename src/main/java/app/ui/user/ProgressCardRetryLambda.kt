/*
 * Captures card state and a visibility flag, and composes FlyAnimation with both when invoked.
 */
package app.ui.user

import androidx.compose.runtime.Composable

class ProgressCardRetryLambda(
    private val state: ProgressCardState,
    private val visible: Boolean
) {
    @Composable
    operator fun invoke() {
        FlyAnimation(state, visible)
    }
}
