package app.disclaimer

import androidx.compose.runtime.Composer

internal class BannerDismissLambda(
    private val onCheckedChange: (Boolean) -> Unit,
    private val onDismiss: () -> Unit,
    private val changed: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, value: Int) {
        // Re-invokes EarnCtaSection with the captured lambdas; OR-ing 1 into changed forces this
        // call to recompose rather than skip.
        EarnCtaSection(onCheckedChange = onCheckedChange, onDismiss = onDismiss, composer = composer, changed = changed or 1)
    }
}
