package app.disclaimer

import androidx.compose.runtime.Composable

/**
 * Holds no state; every instance composes the same EarnDisclaimerText when invoked.
 */
internal class EarnDisclaimerTextLambda {
    @Composable
    operator fun invoke() {
        // Composes EarnDisclaimerText again wherever this lambda is invoked.
        EarnDisclaimerText()
    }
}
