/*
 * Converts to Int, then negates; 2.7 truncates to 2, giving -2.
 */
package app.ui.user

object NegateIntLambda : (Number) -> Int {
    override fun invoke(number: Number): Int = -number.toInt()
}
