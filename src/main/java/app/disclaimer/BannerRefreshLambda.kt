package app.disclaimer

import androidx.compose.runtime.Composer

internal class BannerRefreshLambda(
    private val changed: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, value: Int) {
        // OR-ing 1 into changed forces EarnDisclaimerText to recompose instead of skipping.
        EarnDisclaimerText(composer = composer, changed = changed or 1)
    }
}
