package app.disclaimer

import androidx.compose.runtime.Composable

internal class BannerDismissLambda(
    private val onCheckedChange: (Boolean) -> Unit,
    private val onDismiss: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // Re-invokes EarnCtaSection with the captured lambdas.
        EarnCtaSection(onDismiss = onCheckedChange, onAllOptionsAccepted = onDismiss)
    }
}
