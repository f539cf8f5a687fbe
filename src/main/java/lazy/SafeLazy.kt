/*
 * Wraps a standard Kotlin lazy inside a holder object and forwards value, isInitialized and
 * toString to it, so every access goes through the volatile holder reference.
 */
package lazy

/**
 * Usage
 *
 * val lazyDouble = SafeLazy<Double> { double() }
 *
 */

@Suppress("RedundantVisibilityModifier")
public class SafeLazy<out T>(private var initializer: () -> T) : Lazy<T> {

    override val value: T
        get() = holder.lazy.value

    override fun isInitialized(): Boolean {
        return holder.lazy.isInitialized()
    }

    override fun toString(): String {
        return holder.lazy.toString()
    }

    @Volatile
    private var holder: LazyHolder = LazyHolder()

    private inner class LazyHolder {
        val lazy: Lazy<T> = lazy(initializer)
    }

}
