/*
 * Holds a single helper that reports whether a value is null.
 */
package timing

object NullUtils {
    fun isNull(value: Any?) = value == null
}
