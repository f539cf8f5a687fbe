/*
 * Wraps a dismiss callback and runs it unchanged when invoked.
 */
package app.ui.user

class DismissForwardLambda(private val onDismiss: () -> Unit) : () -> Unit {
    override fun invoke(): Unit = onDismiss.invoke()
}
