/*
 * A callback whose default load builds a service and passes it to onResult.
 */
package app.loader

import android.content.Context
import app.network.ApiServiceFactory

/**
 * Receives the value produced by [load].
 */
interface LoadCallback<T> {
    fun onResult(result: T?)

    suspend fun load(context: Context): T {
        // Implementers must also be ApiServiceFactory, or this cast throws ClassCastException.
        @Suppress("UNCHECKED_CAST")
        val result = (this as ApiServiceFactory).createService(context) as T
        onResult(result)
        return result
    }
}
