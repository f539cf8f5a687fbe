/*
 * A composable callable that, when invoked, renders EarnCtaSection with the dismiss and
 * all-accepted callbacks it was built with.
 */
package app.disclaimer

import androidx.compose.runtime.Composable

internal class BannerDismissLambda(
    private val onDismiss: (Boolean) -> Unit,
    private val onAllOptionsAccepted: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // Re-invokes EarnCtaSection with the captured lambdas.
        EarnCtaSection(onDismiss = onDismiss, onAllOptionsAccepted = onAllOptionsAccepted)
    }
}
