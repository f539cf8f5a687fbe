/*
 * Wraps a click callback and runs it unchanged when invoked.
 */
package app.ui.user

class ClickForwardLambda(private val onClick: () -> Unit) : () -> Unit {
    override fun invoke(): Unit = onClick.invoke()
}
