/*
 * Captures state and a visibility flag so that FlyAnimation can be composed later with them.
 */
package app.ui.user

import androidx.compose.runtime.Composable

class ProgressBarRetryLambda(
    private val state: ProgressCardState,
    private val visible: Boolean
) {
    @Composable
    operator fun invoke() {
        FlyAnimation(state, visible)
    }
}
