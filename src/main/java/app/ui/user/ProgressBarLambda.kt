/*
 * Captures a size so that ProgressBar(size) can be composed later.
 */
package app.ui.user

import androidx.compose.runtime.Composable

class ProgressBarLambda(private val size: Int) {
    @Composable
    operator fun invoke() {
        ProgressBar(size)
    }
}
