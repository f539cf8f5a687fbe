package app.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob

/**
 * Process-wide scope on the main dispatcher; nothing here ever cancels it.
 */
object AppCoroutines {
    val scope = MainScope()

    // Package-change work from the broadcast receivers; a failed job does not cancel the others.
    val installScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
