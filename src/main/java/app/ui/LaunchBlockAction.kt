/*
 * Launches the suspend block in the given scope and returns true at once, without waiting for the
 * block to finish.
 */
package app.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LaunchBlockAction(private val scope: CoroutineScope, private val block: suspend () -> Unit): () -> Boolean {
    override fun invoke(): Boolean {
        scope.launch { block(); }
        return true
    }
}
