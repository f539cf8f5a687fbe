/*
 * Shortcut that builds a LazyValueDelegate around the given initializer.
 */
package lazy

public fun <T> lazyDelegate(initializer: () -> T): LazyValueDelegate<T> = LazyValueDelegate(initializer)
