/*
 * Persists the terms choice through TermsState, then runs onComplete.
 */
package app.disclaimer

internal class TermsAcceptAction(
    private val state: TermsState,
    private val accepted: Boolean,
    private val onComplete: () -> Unit
) {
    suspend operator fun invoke() {
        state.persistTerms(accepted)
        // Runs only after both preference writes have finished suspending.
        onComplete()
    }
}
