/*
 * Ignores the value it is given and restores the card size to defaultSize.
 */
package app.ui.user

class ResetSizeLambda(private val state: ProgressCardState) : (Float) -> Unit {
    override fun invoke(value: Float) {
        state.cardSize.value = ProgressCardState.defaultSize
    }
}
