/*
 * Default onDismiss for ConfigurableDialog; invoking it does nothing.
 */
package ui.dialog

object DismissDefault: () -> Unit {
    override fun invoke() {

    }
}
