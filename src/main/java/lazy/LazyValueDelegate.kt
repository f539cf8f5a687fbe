package lazy

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Usage
 *
 * var i: Int by lazyDelegate { 4 }
 *
 * i = 3
 * i = i * 10
 *
 */

// Reusable class to create a lazy property delegation
class LazyValueDelegate<T>(val initializer: () -> T) : ReadWriteProperty<Any?, T> {
    var value: Any? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // The initializer runs on the first read and its result is kept
        var current = value
        // A null value counts as unset, so a stored null makes the initializer run again on the
        // next read.
        if (current == null) {
            current = initializer.invoke()
            value = current
        }
        return current as T
    }

    /**
     * Writing replaces any initializer result; from then on reads return this value.
     */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }
}
