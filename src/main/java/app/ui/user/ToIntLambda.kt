/*
 * Converts any Number to Int; 2.7 truncates to 2.
 */
package app.ui.user

object ToIntLambda : (Number) -> Int {
    override fun invoke(number: Number): Int = number.toInt()
}
