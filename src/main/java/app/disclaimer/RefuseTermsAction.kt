/*
 * Reports a refusal by passing false to the supplied callback.
 */
package app.disclaimer

class RefuseTermsAction(private val onRefuse: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() {
        onRefuse(false)
    }
}
