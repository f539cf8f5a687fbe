/*
 * Callback that does nothing, for slots that require an action.
 */
package app.ui.user

object NoOpAction : () -> Unit {
    override fun invoke(): Unit = Unit
}
