/*
 * Shared no-op callback for places that require a callback where nothing should happen.
 */
package app.milestone

internal val EmptyCallback: () -> Unit = { }
