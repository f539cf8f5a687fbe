/*
 * A suspend function whose body is empty, usable wherever a do-nothing block is required.
 */
package app.ui

private class NoOpSuspendLambda: suspend () -> Unit {
    override suspend fun invoke() {
    }
}
