package app.coroutines

import kotlinx.coroutines.MainScope

/**
 * Process-wide scope on the main dispatcher; nothing here ever cancels it.
 */
object AppCoroutines {
    val scope = MainScope()
}
