/*
 * Default onDismiss for DialogWithState; a callable object that does nothing.
 */
package ui.dialog

object EmptyAction: () -> Unit {
    override fun invoke() {

    }
}
